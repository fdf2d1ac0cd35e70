/*
 * Fuses gyroscope, accelerometer and magnetometer readings into orientation angles. Sensor
 * callbacks integrate gyroscope rates into a rotation matrix and derive a second orientation from
 * accelerometer plus magnetometer. A timer task blends the two orientations with a complementary
 * filter every 30 ms, starting after one second. It writes the result back into the gyroscope
 * matrix and angles, then posts to a Handler, which passes the raw gyroscope rates and the
 * per-axis integrated angles to the callback. The gyroscope handler and the timer task take the
 * same instance lock, because both replace rotationMatrix and orientationAngles.
 */
package com.jt.liaop.find.picture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class PictureHelper implements SensorEventListener {

    /**
     * When the rotation-rate magnitude is at or below this value, the axis is left as zeros, so
     * the quaternion's vector part is zero instead of the result of a division by almost nothing.
     */
    public static final float EPSILON = 0.000000001f;
    /**
     * Used only as the timer period. The sensors themselves are registered at SENSOR_DELAY_NORMAL.
     */
    public static final int SENSOR_PERIOD_MS = 30;
    /**
     * Weight of the gyroscope angle in the blend; the accelerometer/magnetometer angle gets 0.02.
     * With a gyroscope value of 1.0 and an accelerometer value of 0.5, the result is 0.98 + 0.01 =
     * 0.99.
     */
    public static final float FILTER_COEFFICIENT = 0.98f;
    private SensorManager sensorManager = null;
    /**
     * 陀螺仪返回的是三个轴向的角速率
     */
    private float[] gyroValues = new float[3];
    /**
     * Running sum of rate times dT per axis. It is never reset or wrapped, and these values, not
     * the filtered ones, reach the callback.
     */
    private float[] integratedAngles = new float[]{0,0,0};
    /**
     * Row-major 3x3 matrix. It is replaced on the first gyroscope event, on every later gyroscope
     * event and on every filter tick.
     */
    private float[] rotationMatrix = new float[9];
    /**
     * Azimuth, pitch and roll, derived from rotationMatrix by getOrientation and overwritten by
     * each filter tick.
     */
    private float[] orientationAngles = new float[3];
    private float[] magneticValues = new float[3];
    private float[] accelValues = new float[3];
    private static final float NANOS_TO_SECONDS = 1.0f / 1000000000.0f;
    /**
     * Nanosecond timestamp of the previous gyroscope event. Zero means no event has been seen yet,
     * so no dT is computed.
     */
    private float lastTimestamp;
    /**
     * Stays all zeros until getRotationMatrix first succeeds, and keeps its last value whenever
     * that call fails.
     */
    private float[] accelOrientation = new float[3];
    private float[] filteredAngles = new float[3];
    private float[] accelMagMatrix = new float[9];
    private boolean firstRun = true;
    private Timer timer = new Timer();
    /**
     * Posted to the handler so the callback runs on the handler's thread, not on the timer thread.
     */
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            notifyCallback();
        }
    };
    private PictureCallback callback;
    public Handler handler;

    /**
     * Sets rotationMatrix to identity, registers all three sensors and starts the filter timer.
     * The no-argument Handler binds to the calling thread's Looper, so that thread must have one.
     */
    public PictureHelper(Context context, PictureCallback callback) {
        this.callback = callback;
        orientationAngles[0] = 0;
        orientationAngles[1] = 0;
        orientationAngles[2] = 0;
        // Initialize the rotation matrix to identity
        rotationMatrix[ 0] = 1;
        rotationMatrix[ 1] = 0;
        rotationMatrix[ 2] = 0;
        rotationMatrix[ 3] = 0;
        rotationMatrix[ 4] = 1;
        rotationMatrix[ 5] = 0;
        rotationMatrix[ 6] = 0;
        rotationMatrix[ 7] = 0;
        rotationMatrix[ 8] = 1;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        registerSensors();
        timer.scheduleAtFixedRate(new FilterTask(),1000,SENSOR_PERIOD_MS);
        handler = new Handler();
    }

    /**
     * Only the listeners are removed. The timer keeps running and keeps delivering callbacks with
     * the last stored values.
     */
    public void stop(){
        sensorManager.unregisterListener(this);
    }

    public void resume(){
        registerSensors();
    }

    public void registerSensors(){
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Magnetometer events only store their values, so a new magnetic reading takes effect at the
     * next accelerometer event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                handleGyroscope(event);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, accelValues, 0, 3);
                updateAccelMagOrientation();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, magneticValues, 0, 3);
                break;
        }
    }


    /**
     * Android's getRotationMatrix returns false when it cannot form a matrix from the two vectors;
     * in that case accelOrientation is left unchanged.
     */
    public void updateAccelMagOrientation() {
        if (SensorManager.getRotationMatrix(accelMagMatrix, null,
                accelValues, magneticValues)) {
            SensorManager.getOrientation(accelMagMatrix, accelOrientation);
        }
    }

    /**
     * Builds a quaternion in x, y, z, w order, the layout that getRotationMatrixFromVector
     * accepts. The caller passes dT/2, so thetaOverTwo is half the rotated angle. For example, a
     * magnitude of 2 rad/s with dT = 0.05 s gives deltaT = 0.025 and thetaOverTwo = 0.05.
     */
    private void axisAngleToQuaternion(float[] axis, float[] quaternion, float deltaT) {
        float[] normalizationVector = new float[3];
        float modulus =
                (float) Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);

        if (modulus > EPSILON) {
            normalizationVector[0] = axis[0] / modulus;
            normalizationVector[1] = axis[1] / modulus;
            normalizationVector[2] = axis[2] / modulus;
        }

        float thetaOverTwo = modulus * deltaT;
        float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
        float cosThetaOverTwo = (float) Math.cos(thetaOverTwo);
        quaternion[0] = sinThetaOverTwo * normalizationVector[0];
        quaternion[1] = sinThetaOverTwo * normalizationVector[1];
        quaternion[2] = sinThetaOverTwo * normalizationVector[2];
        quaternion[3] = cosThetaOverTwo;
    }


    public synchronized void handleGyroscope(SensorEvent event) {

        if (accelOrientation != null){
            // On the first event, the identity matrix is composed with the
            // accelerometer/magnetometer orientation. If no accelerometer event has arrived yet,
            // those angles are zeros and eulerToMatrix yields identity.
            if (firstRun) {
                //Initialise the rotationMatrix to the accelerometer/magnetometer orientation
                float[] initMatrix = eulerToMatrix(accelOrientation);
                SensorManager.getOrientation(initMatrix, new float[3]);
                rotationMatrix = multiplyMatrices(rotationMatrix, initMatrix);
                firstRun = false;
            }

            // Left all zeros on the first event. getRotationMatrixFromVector turns an all-zero
            // quaternion into the identity matrix, so the multiplication below leaves
            // rotationMatrix unchanged.
            float[] deltaVector = new float[4];
            if (lastTimestamp != 0) {
                // A timestamp gap of 20,000,000 ns gives dT = 0.02 s.
                final float dT = (event.timestamp - lastTimestamp) * NANOS_TO_SECONDS;
                System.arraycopy(event.values, 0, gyroValues, 0, 3);
                axisAngleToQuaternion(gyroValues, deltaVector, dT / 2.0f);
                // A rate of 0.5 rad/s over 0.02 s adds 0.01 rad.
                integratedAngles[0] += gyroValues[0] * dT;
                integratedAngles[1] += gyroValues[1] * dT;
                integratedAngles[2] += gyroValues[2] * dT;
            }
            lastTimestamp = event.timestamp;
            float[] deltaMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaVector);
            // User code should concatenate the delta rotation we computed with the current
            // rotation in order to get the updated rotation.
            rotationMatrix = multiplyMatrices(rotationMatrix, deltaMatrix);
            SensorManager.getOrientation(rotationMatrix,orientationAngles);
        }

    }

    /**
     * Takes angles in getOrientation order: index 1 (pitch) rotates about X, index 2 (roll) about
     * Y, and index 0 (azimuth) about Z. Returns the row-major product Z·(X·Y). All-zero angles
     * give the identity matrix.
     */
    private float[] eulerToMatrix(float angles[]){

        float [] rotMatX = new float[9];
        float [] rotMatY = new float[9];
        float [] rotMatZ = new float[9];

        float sinX =  (float) Math.sin(angles[1]);
        float cosX = (float) Math.cos(angles[1]);
        float sinY =  (float) Math.sin(angles[2]);
        float cosY = (float) Math.cos(angles[2]);
        float sinZ =  (float) Math.sin(angles[0]);
        float cosZ = (float) Math.cos(angles[0]);

        // rotation about x-axis (pitch)
        rotMatX[ 0] = 1.0f;
        rotMatX[ 1] = 0.0f;
        rotMatX[ 2] = 0.0f;
        rotMatX[ 3] = 0.0f;
        rotMatX[ 4] = cosX;
        rotMatX[ 5] = sinX;
        rotMatX[ 6] = 0.0f;
        rotMatX[ 7] = -sinX;
        rotMatX[ 8] = cosX;

        // rotation about y-axis (roll)
        rotMatY[ 0] = cosY;
        rotMatY[ 1] = 0.0f;
        rotMatY[ 2] = sinY;
        rotMatY[ 3] = 0.0f;
        rotMatY[ 4] = 1.0f;
        rotMatY[ 5] = 0.0f;
        rotMatY[ 6] = -sinY;
        rotMatY[ 7] = 0.0f;
        rotMatY[ 8] = cosY;

        // rotation about z-axis (azimuth)
        rotMatZ[ 0] = cosZ;
        rotMatZ[ 1] = sinZ;
        rotMatZ[ 2] = 0.0f;
        rotMatZ[ 3] = -sinZ;
        rotMatZ[ 4] = cosZ;
        rotMatZ[ 5] = 0.0f;
        rotMatZ[ 6] = 0.0f;
        rotMatZ[ 7] = 0.0f;
        rotMatZ[ 8] = 1.0f;

        // rotation order is y, x, z (roll, pitch, azimuth)
        float[] resultMatrix = multiplyMatrices(rotMatZ, multiplyMatrices(rotMatX, rotMatY));
        return resultMatrix;


    }

    /**
     * Returns the row-major product A·B in a new array and leaves both inputs untouched. That lets
     * callers pass the field as A and assign the result back to it.
     */
    private float[] multiplyMatrices(float[] matrixA, float[] matrixB){
        float [] result = new float[9];
        result[0] = matrixA[0] * matrixB[0] + matrixA[1] * matrixB[3] + matrixA[2] * matrixB[6];
        result[1] = matrixA[0] * matrixB[1] + matrixA[1] * matrixB[4] + matrixA[2] * matrixB[7];
        result[2] = matrixA[0] * matrixB[2] + matrixA[1] * matrixB[5] + matrixA[2] * matrixB[8];

        result[3] = matrixA[3] * matrixB[0] + matrixA[4] * matrixB[3] + matrixA[5] * matrixB[6];
        result[4] = matrixA[3] * matrixB[1] + matrixA[4] * matrixB[4] + matrixA[5] * matrixB[7];
        result[5] = matrixA[3] * matrixB[2] + matrixA[4] * matrixB[5] + matrixA[5] * matrixB[8];

        result[6] = matrixA[6] * matrixB[0] + matrixA[7] * matrixB[3] + matrixA[8] * matrixB[6];
        result[7] = matrixA[6] * matrixB[1] + matrixA[7] * matrixB[4] + matrixA[8] * matrixB[7];
        result[8] = matrixA[6] * matrixB[2] + matrixA[7] * matrixB[5] + matrixA[8] * matrixB[8];
        return result;
    }

    // Public callback
    public void notifyCallback() {
        callback.onOrientation(gyroValues,integratedAngles);
    }

    /**
     * A cancelled Timer cannot schedule again, and resume does not create a new one, so filtering
     * and callbacks end for this instance.
     */
    public void cancelTimer() {
        if (timer != null){
            timer.cancel();
        }

    }

    /**
     * Blends each axis separately. When one angle lies below -π/2 and the other is positive, the
     * negative one is shifted by 2π before blending, and the result is brought back into range if
     * it exceeds π.
     */
    class FilterTask extends TimerTask{
        @Override
        public void run() {
            synchronized (PictureHelper.this) {
            // Azimuth Adjustments

            // Azimuth negative out of acceleration, use complimentary filter
            if ((orientationAngles[0] < -0.5 * Math.PI) && (accelOrientation[0] > 0.0)) {
                filteredAngles[0] = (float) (FILTER_COEFFICIENT * (orientationAngles[0] + 2.0 * Math.PI)
                        + (1.0f - FILTER_COEFFICIENT) * accelOrientation[0]);
                filteredAngles[0] -= (filteredAngles[0] > Math.PI) ? 2.0 * Math.PI : 0;
            }
            // Azimuth accelerometer negative, use complimentary filter
            else if ((accelOrientation[0] < -0.5 * Math.PI) && (orientationAngles[0] > 0.0)) {
                filteredAngles[0] = (float) (FILTER_COEFFICIENT * orientationAngles[0]
                        + (1.0f - FILTER_COEFFICIENT) * (accelOrientation[0] + 2.0 * Math.PI));
                filteredAngles[0] -= (filteredAngles[0] > Math.PI) ? 2.0 * Math.PI : 0;
            } else {
                filteredAngles[0] = (float) (FILTER_COEFFICIENT * orientationAngles[0]
                        + (1.0f - FILTER_COEFFICIENT) * accelOrientation[0]);

            }

            // Pitch Adjustments
            // Pitch negative out of acceleration, use complimentary filter
            if ((orientationAngles[1] < -0.5 * Math.PI) && (accelOrientation[1] > 0.0)) {
                filteredAngles[1] = (float) (FILTER_COEFFICIENT * (orientationAngles[1] + 2.0 * Math.PI)
                        + (1.0f - FILTER_COEFFICIENT) * accelOrientation[1]);
                filteredAngles[1] -= (filteredAngles[1] > Math.PI) ? 2.0 * Math.PI : 0;
            }
            // Pitch accelerometer negative, use complimentary filter
            else if ((accelOrientation[1] < -0.5 * Math.PI) && (orientationAngles[1] > 0.0)) {
                filteredAngles[1] = (float) (FILTER_COEFFICIENT * orientationAngles[1]
                        + (1.0f - FILTER_COEFFICIENT) * (accelOrientation[1] + 2.0 * Math.PI));
                filteredAngles[1] -= (filteredAngles[1] > Math.PI) ? 2.0 * Math.PI : 0;
            } else {
                filteredAngles[1] = (float) (FILTER_COEFFICIENT * orientationAngles[1]
                        + (1.0f - FILTER_COEFFICIENT) * accelOrientation[1]);
            }

            // Roll Adjustments
            // Roll out of acceleration negative, use complimentary filter
            if ((orientationAngles[2] < -0.5 * Math.PI) && (accelOrientation[2] > 0.0)) {
                filteredAngles[2] = (float) (FILTER_COEFFICIENT * (orientationAngles[2] + 2.0 * Math.PI)
                        + (1.0f - FILTER_COEFFICIENT) * accelOrientation[2]);
                filteredAngles[2] -= (filteredAngles[2] > Math.PI) ? 2.0 * Math.PI : 0;
            }
            // Roll accelerometer negative, use complimentary filter
            else if ((accelOrientation[2] < -0.5 * Math.PI) && (orientationAngles[2] > 0.0)) {
                filteredAngles[2] = (float) (FILTER_COEFFICIENT * orientationAngles[2]
                        + (1.0f - FILTER_COEFFICIENT) * (accelOrientation[2] + 2.0 * Math.PI));
                filteredAngles[2] -= (filteredAngles[2] > Math.PI) ? 2.0 * Math.PI : 0;
            } else {
                filteredAngles[2] = (float) (FILTER_COEFFICIENT * orientationAngles[2]
                        + (1.0f - FILTER_COEFFICIENT) * accelOrientation[2]);

            }
            // Convert filtered angles to rotation matrix

            rotationMatrix = eulerToMatrix(filteredAngles);

            // Over write gyro matrix and orientation with filtered one
            System.arraycopy(filteredAngles, 0, orientationAngles, 0, 3);
            }
            // Posted after the lock is released, so the handler thread never waits on the sensor
            // thread.
            handler.post(filterRunnable);
        }
    }


    /**
     * The first argument receives the raw gyroscope rates in rad/s and the second receives the
     * per-axis integrated angles in radians.
     */
    public interface PictureCallback {

        void onOrientation(float [] orientationRates, float[] orientationAngles);
    }
}
