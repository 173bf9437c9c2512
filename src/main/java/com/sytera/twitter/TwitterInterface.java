package com.sytera.twitter;

/**
 * Service that AndroidActivityBase can hand out; the game calls none of its members.
 */
public interface TwitterInterface {
}
