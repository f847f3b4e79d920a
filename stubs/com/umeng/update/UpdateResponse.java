package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the description of an available update. The stand-in never finds one.
 */
public class UpdateResponse {
}
