/*
 * Holds the app's about text, policy, terms, contact details and five social links, all as
 * Strings. Every value is set at once by the constructor and each can later be replaced through
 * its setter. Implementing Serializable lets instances go through Java serialization, which works
 * because every field is a String.
 */
package com.daldavik.doctorontimeadmin.core.model;

import java.io.Serializable;

public class About implements Serializable {
    private String aboutUs;
    private String policy;
    private String terms;
    private String email;
    private String mobile;
    private String facebookLink;
    private String twitterLink;
    private String instagramLink;
    private String linkedInLink;
    private String youtubeLink;

    /**
     * Takes ten Strings of the same type, so a swapped argument compiles without error; the order
     * is aboutUs, policy, terms, email, mobile, then the Facebook, Twitter, Instagram, LinkedIn
     * and YouTube links.
     */
    public About(String aboutUs, String policy, String terms, String email,
                 String mobile, String facebookLink, String twitterLink, String instagramLink,
                 String linkedInLink, String youtubeLink) {
        // No argument is checked, so a null passed in here is later returned unchanged by the
        // matching getter.
        this.aboutUs = aboutUs;
        this.policy = policy;
        this.terms = terms;
        this.email = email;
        this.mobile = mobile;
        this.facebookLink = facebookLink;
        this.twitterLink = twitterLink;
        this.instagramLink = instagramLink;
        this.linkedInLink = linkedInLink;
        this.youtubeLink = youtubeLink;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public void setInstagramLink(String instagramLink) {
        this.instagramLink = instagramLink;
    }

    public void setLinkedInLink(String linkedInLink) {
        this.linkedInLink = linkedInLink;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getPolicy() {
        return policy;
    }

    public String getTerms() {
        return terms;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public String getLinkedInLink() {
        return linkedInLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

}
