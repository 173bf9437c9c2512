package com.sytera.facebook;

/**
 * Service that AndroidActivityBase can hand out; the game calls none of its members.
 */
public interface FacebookV3Interface {
}
