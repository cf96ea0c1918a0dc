package com.FenveVo.core;

import com.game.engine.TouchTarget;

/**
 * Seven 2x2 boxes at the origin, shared through the static instance.
 */
public class HitBoxes {
    public static HitBoxes instance = new HitBoxes();
    public TouchTarget planeBox=new TouchTarget(0,0,2,2);
    public TouchTarget enemyBox=new TouchTarget(0,0,2,2);
    public TouchTarget bombBox=new TouchTarget(0,0,2,2);
    public TouchTarget bulletBox=new TouchTarget(0,0,2,2);
    public TouchTarget moonBox=new TouchTarget(0,0,2,2);
    public TouchTarget layerBox=new TouchTarget(0,0,2,2);
    public TouchTarget sideBox=new TouchTarget(0,0,2,2);
    /**
     * This makes new objects rather than resetting the old ones, so references taken earlier keep
     * the old boxes.
     */
    public void reset(){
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
