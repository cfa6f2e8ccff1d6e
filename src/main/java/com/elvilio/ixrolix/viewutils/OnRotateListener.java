/*
 * Package-private callback reporting a point x, y and a rotation angle.
 */
package com.elvilio.ixrolix.viewutils;

interface OnRotateListener {
    void onRotate(float x, float y, float angle);
}
