/*
 * A five-digit rolling counter made of OdometerGauge children laid side by side, with
 * ten-thousands on the left and units on the right. setValue splits a distance into digits and
 * passes fractional roll-over to higher digits like a mechanical counter. setTarget and update
 * then animate the count up to a whole-number target.
 */
package com.sytera.agr.entities;

import com.sytera.gdxutils.Entity;

public class Odometer extends Entity {

    private final OdometerGauge[] gauges = new OdometerGauge[5];
    private boolean moving = false;
    private int target;
    private float value;
    private float step;

    public Odometer() {

        for (int i = 0; i < gauges.length; i++) {
            gauges[i] = new OdometerGauge();
            gauges[i].setValue(0);
            addChild(gauges[i]);
            gauges[i].setPosition(i * gauges[i].getWidth(), 0);
        }

    }

    @Override
    public float getHeight() {
        return gauges[0].getHeight();
    }

    public void setValue(float dist) {
        value = dist;
        // The units digit keeps its fractional part. For example, 129.5 gives unit 9.5, tens 2 and
        // hund 1. Because unit is above 9, tens becomes 2.5, so the tens wheel is half-way to 3
        // while units roll over.
        float unit = dist % 10;
        float tens = (int) (((dist - unit) % 100) / 10);
        float hund = (int) (((dist - unit - tens) % 1000) / 100);
        float thou = (int) (((dist - unit - tens - hund) % 10000) / 1000);
        float tthou = (int) (((dist - unit - tens - hund - thou) % 100000) / 10000);


        if (unit > 9) {
            tens += (unit - 9);
        }

        if (tens > 9) {
            hund += (tens - 9);
        }

        if (hund > 9) {
            thou += (hund - 9);
        }

        if (thou > 9) {
            tthou += (thou - 9);
        }

        gauges[4].setValue(unit);
        gauges[3].setValue(tens);
        gauges[2].setValue(hund);
        gauges[1].setValue(thou);
        gauges[0].setValue(tthou);
    }

    public void update(float deltaTime) {
        if (moving) {
            // The step equals the whole gap at setTarget time, so the count reaches the target in
            // about one second. It is then clamped exactly to the target.
            setValue(value + step * deltaTime);
            if(value>target){
                setValue(target);
                moving = false;
            }
        }
    }

    public void setTarget(int target) {
        // Only upward targets start the motion; a target at or below the current value is ignored.
        if (target > value) {
            moving = true;
            this.target = target;
            step = target - value;
        }
    }
}
