/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): the entity a share is about.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
