package com.daldavik.network;

/**
 * Why a request failed. Every failure (a refused reply, an unreadable reply, an HTTP or network
 * error) is reported as ServerError.
 */
public enum Code {
    ServerError
}
