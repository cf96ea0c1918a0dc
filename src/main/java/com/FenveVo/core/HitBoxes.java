/*
 * Holds one shared TouchTarget per kind of game object, each built as TouchTarget(0,0,2,2); reset
 * swaps in fresh objects, so code holding an earlier reference keeps the old object rather than
 * the new box.
 */
package com.FenveVo.core;

import com.game.engine.TouchTarget;

public class HitBoxes {
    public static HitBoxes instance = new HitBoxes();
    public static TouchTarget planeBox=new TouchTarget(0,0,2,2);
    public static TouchTarget enemyBox=new TouchTarget(0,0,2,2);
    public static TouchTarget bombBox=new TouchTarget(0,0,2,2);
    public static TouchTarget bulletBox=new TouchTarget(0,0,2,2);
    public static TouchTarget moonBox=new TouchTarget(0,0,2,2);
    public static TouchTarget layerBox=new TouchTarget(0,0,2,2);
    public static TouchTarget sideBox=new TouchTarget(0,0,2,2);
    public static void reset(){
        planeBox=new TouchTarget(0,0,2,2);
        enemyBox=new TouchTarget(0,0,2,2);
        bombBox=new TouchTarget(0,0,2,2);
        bulletBox=new TouchTarget(0,0,2,2);
        moonBox=new TouchTarget(0,0,2,2);
        layerBox=new TouchTarget(0,0,2,2);
        sideBox=new TouchTarget(0,0,2,2);
    }
    public HitBoxes(){
        instance=this;
    }
}
