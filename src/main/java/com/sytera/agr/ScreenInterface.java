package com.sytera.agr;

/**
 * The game screen as a vehicle sees it. BaseTruck only declares a field of this type; vehicles
 * reach their screen through the GameScreen they are built with, so nothing is called on it.
 */
public interface ScreenInterface {
}
