package com.jalvilio.androidapps.facebookforalltypeposts.Model;

/**
 * One entry of PostTextResult's "postsText" list.
 */
public class PostsText {
}
