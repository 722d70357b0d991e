/*
 * Evaluates a quadratic Bezier curve between an animation's start and end points, bent toward one
 * fixed control point.
 */
package com.jallaren.mobilecircle.tool;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器，mControllPoint 是控制点
 */
public class BezierTypeEvaluator implements TypeEvaluator<PointF> {

    private PointF mControllPoint;

    public BezierTypeEvaluator(PointF mControllPoint) {
        this.mControllPoint = mControllPoint;
    }

    @Override
    public PointF evaluate(float t, PointF p1, PointF p2) {//t 取值为0-1 p1起点 p2终点
        PointF point = new PointF();
        // Example: t=0.5, p1=(0,0), control=(100,0), p2=(100,100) gives
        // x=0.25*0+0.5*100+0.25*100=75.
        point.x = (1 - t) * (1 - t) * p1.x + 2 * t * (1 - t) * mControllPoint.x + t * t * p2.x;
        point.y = (1 - t) * (1 - t) * p1.y + 2 * t * (1 - t) * mControllPoint.y + t * t * p2.y;
        return point;
    }
}
