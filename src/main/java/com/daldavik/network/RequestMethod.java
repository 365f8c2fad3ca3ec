/*
 * Picks a DaldavikRequest's verb: Post sends POST, Get sends GET.
 */
package com.daldavik.network;

public enum RequestMethod {
    Get,
    Post
}
