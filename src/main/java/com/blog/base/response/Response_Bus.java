package com.blog.base.response;

/**
 * Empty event posted on the bus when a like changes; subscribers refresh their lists.
 */
public class Response_Bus {
}
