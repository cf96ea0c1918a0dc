/*
 * Provides an off-screen 480×800 RGB_565 bitmap with a Canvas drawing into it, plus integer
 * geometry helpers in screen coordinates. Angles are whole degrees, and offsetByAngle and
 * circlePoints read TrigTable lookups indexed by degree. offsetByAngle and angleBetween treat 90
 * as down the screen and 270 as up, while circlePoints places 90 at the top.
 */
package com.FenveVo.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class GameCanvas {

    public static GameCanvas instance = new GameCanvas();
    private double cosAngle;
    private double angleRad;
    private double angleDeg;
    private double dx;
    private double dy;
    private double dist;
    Bitmap buffer = Bitmap.createBitmap(480, 800, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(buffer);

    public GameCanvas(){
        instance = this;
    }
    /**
     * Truncates toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1 rather than 1.41.
     */
    public int distance(double x, double y, double x2, double y2) {
        return (int) Math.sqrt((y2 - y) * (y2 - y) + (x2 - x) * (x2 - x));
    }

    public Bitmap getBuffer() {
        return buffer;
    }

    /**
     * 获取在角度angle的方向，距离它distance像素的点x1，y1(以360度为一周)
     */
    public int[] offsetByAngle(int x, int y, int angle, int distance) {
        // Only one wrap is applied, so angle must lie in -360..719 for the TrigTable index below
        // to fall in 0..359; 370 becomes 10 and -90 becomes 270.
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        int[] rect = new int[2];
        if (angle == 0) {
            rect[0] = x + distance;
            rect[1] = y;
        } else if (angle == 180) {
            rect[0] = x - distance;
            rect[1] = y;
        } else if (angle == 90) {
            rect[0] = x;
            rect[1] = y + distance;
        } else if (angle == 270) {
            rect[0] = x;
            rect[1] = y - distance;
        } else {
            double x1;
            double y1;
            double tan = TrigTable.tan[angle];
            // The tangent alone cannot tell opposite quadrants apart, so the angle picks the sign
            // of the x step. With tan 1 and distance 10, x and y each move by about 7.07 and are
            // truncated to 7.
            if (angle > 90 && angle < 270) {
                x1 = x - distance / Math.sqrt(tan * tan + 1d);
            } else {
                x1 = distance / Math.sqrt(tan * tan + 1d) + x;
            }
            // y comes from the slope through the start point, so its sign follows x1 - x: at 135
            // degrees tan is -1 and x1 lies left of x, which puts y1 below y on screen.
            y1 = tan * (x1 - x) + y;
            rect[0] = (int) x1;
            rect[1] = (int) y1;
        }
        return rect;
    }

    /**
     * 获取以x, y为中心，r为半径的圆上的点集(角度间隔为1)
     */
    public int[][] circlePoints(int x, int y, int r) {
        List<double[]> list = new ArrayList<double[]>();
        // Yields exactly 360 points, one per degree, starting at the rightmost point and going up,
        // left, down and back, since y shrinks for 1..89.
        for (int i1 = 0; i1 < 360; i1++) {
            if (i1 == 0) {
                list.add(new double[]{x + r, y});
            }
            if (i1 == 90) {
                list.add(new double[]{x, y - r});
            }
            if (i1 == 180) {
                list.add(new double[]{x - r, y});
            }
            if (i1 == 270) {
                list.add(new double[]{x, y + r});
            }
            if (i1 >= 1 && i1 <= 89) {
                list.add(new double[]{x + r * TrigTable.cos[i1], y - r * TrigTable.sin[i1]});
            }
            if (i1 >= 91 && i1 <= 179) {
                // Each quadrant shifts the counter into 1..89 so only first-quadrant table values
                // are read, then shifts it back before the loop continues.
                i1 -= 90;
                list.add(new double[]{x - r * TrigTable.sin[i1], y - r * TrigTable.cos[i1]});
                i1 += 90;
            }
            if (i1 >= 181 && i1 <= 269) {
                i1 -= 180;
                list.add(new double[]{x - r * TrigTable.cos[i1], y + r * TrigTable.sin[i1]});
                i1 += 180;
            }
            if (i1 >= 271 && i1 <= 359) {
                i1 -= 270;
                list.add(new double[]{x + r * TrigTable.sin[i1], y + r * TrigTable.cos[i1]});
                i1 += 270;
            }
        }
        // Values are truncated only here: r 10 at 45 degrees gives an offset of about 7.07, stored
        // as 7.
        int[][] array = new int[list.size()][2];
        for (int ii = 0; ii < array.length; ii++) {
            array[ii][0] = (int) list.get(ii)[0];
            array[ii][1] = (int) list.get(ii)[1];
        }
        list.clear();
        return array;
    }

    /**
     * 获取点（x1，y1）到点（x2，y2）与X轴方向夹角大小
     */
    public int angleBetween(double x1, double y1, double x2, double y2) {
        dx = x2 - x1;
        dy = y2 - y1;
        dist = Math.sqrt((dx * dx) + (dy * dy));
        cosAngle = dx / dist;
        angleRad = Math.acos(cosAngle);
        angleDeg = 180 * angleRad / Math.PI;

        // acos alone gives only 0..180, so a target above the start is mirrored: (0,0) to (0,-5)
        // yields 90, then 270. Equal points give dist 0 and a NaN, which the int cast turns into
        // 0.
        if (dy < 0) {
            angleDeg = 360 - angleDeg;
        }
        return (int) angleDeg;
    }
    public Canvas getCanvas(){
        return this.canvas;
    }
}
