/*
 * Turns one-finger drags, two-finger pinches and gyroscope samples into an X rotation, a Y
 * rotation and a zoom factor, and builds from them the MVP matrix that getfinalMVPMatrix returns
 * each frame. In touch mode a drag turns the view; in sensor mode drags are ignored and integrated
 * gyroscope angles turn it. Pinch zoom is used as the frustum's near plane. updateProjection must
 * be given the surface size so the aspect ratio is right. mPreviousX/mPreviousY are shared by both
 * paths: they hold pixel positions in touch mode and accumulated degrees in sensor mode.
 */
package com.sohu.player;

import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * OpenGL ES 2.0 direct
 */
public class Sohu360Director {

    /**
     * projection matrix
     */
    private float[] mProjectionMatrix = new float[16];

    /**
     * Returned by getfinalMVPMatrix; the same array is overwritten on each call.
     */
    private float[] mMVPMatrix = new float[16];

    /**
     * aspect ratio of the projection
     */
    private float mRatio = 1;

    private float[] mModelViewMatrix = new float[16];

    /**
     * A drag is divided by density and damping, e.g. 100 px at density 2 turns 100 / 2 / 5 = 10
     * degrees.
     */
    private final static float sDamping = 5.0F;

    private final static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    /**
     * previous touch coordinates
     */
    private float mPreviousX, mPreviousY;

    /**
     * rotation about X-Axis
     */
    private float mDeltaX;

    /**
     * rotation about Y-Axis
     */
    private float mDeltaY;

    /**
     * min deltaX can roate
     * 关于X轴翻转的上下限
     */
    private float minDeltaX = -90;

    /**
     * max deltaX can roate
     * 关于X轴翻转的上下限
     */
    private float maxDeltaX = 90;

    /**
     * In sensor mode drags do not rotate the view and the previous coordinates track gyroscope
     * angles instead.
     */
    private boolean use_sensor_mode;

    /**
     * oldDist is the finger distance taken when a pointer goes down; zoom stays within
     * minZoom..maxZoom and becomes the frustum near plane.
     */
    private float oldDist = 0F;
    private float zoom = 1F;

    private final float maxZoom = 3F;
    private final float minZoom = 0.6F;

    /**
     * mode counts the fingers down; premode records that a pinch happened, so single-finger moves
     * stop rotating until ACTION_UP.
     */
    private int mode = 0;
    private int premode = 0;


    /**
     * Gyroscope rotation per axis accumulated in radians; a timestamp of 0 means there is no
     * earlier sample to integrate from.
     */
    private float[] angle = new float[3];
    private final static float NS2S = 1.0f / 1000000000.0f;
    private long timestamp;


    public Sohu360Director(boolean sensor_mode) {
        initModelView(sensor_mode);
    }

    /**
     * Sensor mode starts with the X rotation at -90 degrees; both modes reset zoom to 1.
     */
    public void initModelView(boolean sensor_mode) {
        use_sensor_mode = sensor_mode;

        if (sensor_mode) {
            mDeltaX = -90;
            mDeltaY = 0;
        } else {
            mDeltaX = 0;
            mDeltaY = 0;
        }
        zoom = 1F;
    }

    public boolean handleTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // ACTION_MASK strips the pointer-index bits so that down and up events for any extra
        // finger match the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                mode = 1;
                System.out.println("ACTION_DOWN");

            }

            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Reaches 2 when a second finger lands, which switches ACTION_MOVE to pinch
                // handling.
                mode++;
                oldDist = caluDist(event);
                System.out.println("ACTION_POINTER_DOWN");
            }

            break;
            case MotionEvent.ACTION_MOVE: {
                System.out.println("ACTION_MOVE:" + mode + premode);

                if (mode == 2) {
                    premode = 2;
                    float newDist = caluDist(event);
                    // Distance changes of 2 px or less are ignored as jitter.
                    if (Math.abs(newDist - oldDist) > 2) {
                        zoom(newDist, oldDist);
                        System.out.println("ACTION_MOVE zoom = " + zoom);

                    }
                } else {
                    if (mode == 1) {
                        // After a pinch, the remaining finger must not rotate the view until all
                        // fingers lift.
                        if (premode == 2) {
                            return true;
                        }


                        if (use_sensor_mode) {
                            return true;
                        }
                        // A horizontal drag turns the view about Y and a vertical drag about X,
                        // both scaled by density and damping.
                        float dx = (x - mPreviousX);
                        float dy = ((y - mPreviousY) / sDensity / sDamping);

                        mDeltaY += (dx / sDensity / sDamping);

                        mDeltaX -= dy;

                        // Keeps the X rotation within -90..90 degrees.
                        if (mDeltaX > maxDeltaX)
                            mDeltaX = maxDeltaX;
                        else if (mDeltaX < minDeltaX)
                            mDeltaX = minDeltaX;

                    }

                }

            }

            break;
            case MotionEvent.ACTION_UP: {
                mode = 0;
                premode = 0;
                System.out.println("ACTION_UP");
            }

            break;
            case MotionEvent.ACTION_POINTER_UP: {
                mode--;
                System.out.println("ACTION_POINTER_UP");
            }
            break;

        }

        // In touch mode this runs after every event, so the first move is measured from the down
        // point.
        if (!use_sensor_mode) {
            mPreviousX = x;
            mPreviousY = y;
        }
        return true;
    }


    /**
     * Scales the pinch change by the screen diagonal; e.g. on 1080x1920 (diagonal about 2203 px),
     * a 200 px spread adds 200 * 2.4 / 2203 / 4 ≈ 0.054 before the clamp to 0.6..3.
     */
    public void zoom(float newDist, float oldDist) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float w = dm.widthPixels;
        float h = dm.heightPixels;
        zoom += (newDist - oldDist) * 2.4F / Math.sqrt(w * w + h * h) / 4.0;

        zoom = Math.abs(zoom);

        if (zoom > maxZoom) {
            zoom = maxZoom;
        } else if (zoom < minZoom) {
            zoom = minZoom;
        }


    }

    /**
     * Needs at least two pointers in the event, as it reads pointer indices 0 and 1.
     */
    public float caluDist(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns false for any sensor except the gyroscope, so callers can pass other events on.
     */
    public boolean handleSensorChanged(SensorEvent event) {
        // This timestep's delta rotation to be multiplied by the current rotation
        // after computing it from the gyro sample data.
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return false;
        }
        if (timestamp != 0) {
            // Event timestamps are in nanoseconds, so dT is in seconds and rad/s times dT gives
            // radians to accumulate.
            final float dT = (event.timestamp - timestamp) * NS2S;
            angle[0] += event.values[0] * dT;
            angle[1] += event.values[1] * dT;
            angle[2] += event.values[2] * dT;

            float anglex = (float) Math.toDegrees(angle[0]);
            float angley = (float) Math.toDegrees(angle[1]);
            float anglez = (float) Math.toDegrees(angle[2]);

            System.out.println("anglex------------>" + anglex);
            System.out.println("angley------------>" + angley);
            System.out.println("anglez------------>" + anglez);

            // Frame-to-frame changes in accumulated degrees: the gyro Y axis drives mDeltaX and
            // the X axis drives mDeltaY, with no clamping in this path.
            float dy = (angley - mPreviousY);
            float dx = (anglex - mPreviousX);

            mDeltaX = mDeltaX - dy * 1;
            mDeltaY = mDeltaY + dx * 1;

            mPreviousY = angley;
            mPreviousX = anglex;

        }
        timestamp = event.timestamp;

        return true;
    }


    /**
     * Rebuilds the model-view on each call: first the X rotation, whose sign depends on the mode,
     * then the Y rotation. The projection is rebuilt from the current zoom, so a pinch shows on
     * the next frame.
     */
    public float[] getfinalMVPMatrix() {
        Matrix.setIdentityM(mModelViewMatrix, 0);
        if (use_sensor_mode) {
            Matrix.rotateM(mModelViewMatrix, 0, mDeltaX, 1, 0, 0);
        } else {
            Matrix.rotateM(mModelViewMatrix, 0, -mDeltaX, 1, 0, 0);
        }

        Matrix.rotateM(mModelViewMatrix, 0, mDeltaY, 0, 1, 0);

        System.out.println("zoom------------>" + zoom);

        updateProjectionNear(zoom);

        // Projection times model-view, so the rotations apply to vertices before projection.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelViewMatrix, 0);

        return mMVPMatrix;
    }

    /**
     * @param width  width of GLSurface
     * @param height height of GLSurface
     * @discription : update projection
     */

    public void updateProjection(int width, int height) {

        // Width over height, e.g. 1920x1080 gives about 1.78 for the frustum's left and right
        // bounds.
        mRatio = (width * 1.0f) / height;

        updateProjectionNear(zoom);

    }

    /**
     * near is the zoom value: a larger near plane within the fixed ±ratio by ±1 frustum narrows
     * the view, so it magnifies. The 180-degree turns about X and Y flip both axes after the
     * uniform scale of 16.
     */
    private void updateProjectionNear(float near) {
        Matrix.setIdentityM(mProjectionMatrix, 0);

        Matrix.frustumM(mProjectionMatrix, 0, -mRatio, mRatio, -1, 1, near, 20);

        Matrix.scaleM(mProjectionMatrix, 0, 16, 16, 16);
        Matrix.rotateM(mProjectionMatrix, 0, 180, 1, 0, 0);
        Matrix.rotateM(mProjectionMatrix, 0, 180, 0, 1, 0);

    }

}
