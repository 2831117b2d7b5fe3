package com.nordavex.android.diagnosis.angeldevil;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View を円描画で移動させるアニメーションです。
 */
public class CircularMotionAnimation extends Animation
{
    private int startXType;
    private int startYType;

    private Point centerOffset;

    private float startAngle;
    private float endAngle;
    private float startXValue;
    private float startYValue;
    private float centerDistance;
	private float	targetRadius;
	private float	scaleRatio;
	private float	startAngleOffset;

    private PointF currentPoint;

    /**
     * CircularMotionAnimation のコンストラクタです。
     *
     * @param startAngleDegrees 開始角度(度)
     * @param endAngleDegrees 終了角度(度)
     * @param startXType X初期位置の基準(RELATIVE_TO_PARENT, RELATIVE_TO_SELF)
     * @param startXValue X初期位置の値(%)
     * @param startYType Y初期位置の基準(RELATIVE_TO_PARENT, RELATIVE_TO_SELF)
     * @param startYValue Y初期位置の値(%)
     * @param targetRadius 目標とする半径(PX値)
     */
    public CircularMotionAnimation(int startAngleDegrees, int endAngleDegrees, int startXType, float startXValue, int startYType, float startYValue, float targetRadius)
	{
        // 角度単位をラジアンに変換
        this.startAngle = (float)Math.toRadians(startAngleDegrees);
        this.endAngle = (float)Math.toRadians(endAngleDegrees);

        this.startXType = startXType;
        this.startXValue = startXValue;
        this.startYType = startYType;
        this.startYValue = startYValue;

        this.targetRadius = targetRadius;
    }


    /**
     * 座標を計算します。
     *
     * @param interpolatedTime 現在の時間（0～1）
     * @return 位置
     */
    private PointF computePoint(float interpolatedTime)
	{
        // 補完時点の角度
		float	angle = this.startAngle + (this.endAngle - this.startAngle) * interpolatedTime + this.startAngleOffset;
		// The circle is centred on the view's own origin. startAngleOffset makes angle 0 point
		// from the start position, so subtracting centerOffset gives no movement at that angle.
		// Example: start (30,40) gives distance 50 and offset (-30,-40); at t=0 with startAngle 0
		// the point is (0,0), and after half a turn it is (60,80).
		float	curX = (float)(this.centerDistance * Math.cos(angle));
		float	curY = (float)(this.centerDistance * Math.sin(angle));

		// Only X is multiplied by scaleRatio, so the path is stretched horizontally. With
		// targetRadius 100 and distance 50, the half-turn X of 60 becomes 120.
		curX = (curX - this.centerOffset.x) * this.scaleRatio;
		curY = curY - this.centerOffset.y;

		return new PointF(curX, curY);
    }

    /**
     * 現在のポジションを取得します。
     * @return 現在のポジション
     */
    public PointF getCurrentPoint()
	{
        // Null until applyTransformation has run at least once.
        return this.currentPoint;
    }

    /* (非 Javadoc)
     * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
	{
        // 座標を求める
        PointF point = computePoint(interpolatedTime);

        // 描画位置に反映
        t.getMatrix().postTranslate(point.x, point.y);

        // 現在のポイントを保持しておく
        this.currentPoint = new PointF(point.x, point.y);
    }

    /* (非 Javadoc)
     * @see android.view.animation.Animation#initialize(int, int, int, int)
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
        super.initialize(width, height, parentWidth, parentHeight);

		// ABSOLUTE with value 0 puts both centre coordinates at 0, the view's own origin.
		final float	centerX = resolveSize(ABSOLUTE, 0, width, parentWidth);
		final float	centerY = resolveSize(ABSOLUTE, 0, height, parentHeight);

        // 開始座標を求める
		float	startX = resolveSize(this.startXType, this.startXValue, width, parentWidth);
		float	startY = resolveSize(this.startYType, this.startYValue, height, parentHeight);

        // 中心点と、開始座標から円の半径を求める
        this.centerDistance = (float)Math.sqrt(Math.pow(centerX - startX, 2) + Math.pow(centerY - startY, 2));
		// scaleRatio takes the start distance to targetRadius, so it shrinks as well.
		this.scaleRatio = this.targetRadius / this.centerDistance;

		// デフォルトの開始角度を保持
		this.startAngleOffset = (float)Math.atan2(centerY - startY, centerX - startX);

        // 中心点を保持
		this.centerOffset = new Point((int)(centerX - startX), (int)(centerY - startY));
    }
}
