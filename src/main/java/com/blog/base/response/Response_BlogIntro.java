/*
 * Holds the parsed intro reply. Result starts as an empty IntroResult, so a reply without a result
 * key gives a null introduce rather than a null result.
 */
package com.blog.base.response;

import java.io.Serializable;

/**
 * Blog intro reply: {"result":{"introduce":"<html>"}}.
 */
public class Response_BlogIntro extends Response_BASE implements Serializable {
    private IntroResult result = new IntroResult();

    public IntroResult getResult() {
        return result;
    }

    public static class IntroResult implements Serializable {
        private String introduce;

        public String getIntroduce() {
            return introduce;
        }
    }
}
