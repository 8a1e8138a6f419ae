/*
 * Plain holder for a user-check response: a success flag, a message, a new-user flag, an ad
 * platform, step counts and version strings.
 */
package com.elvador.bean;

public class CheckUserResult {
    public boolean isSuccess;
    public String message;
    public boolean new_user;
    public String ad_platform;
    public int unlock_steps;
    public int initialized_steps;
    public int video_rewarded_steps;
    public String current_version;
    public String minimum_version;
}
