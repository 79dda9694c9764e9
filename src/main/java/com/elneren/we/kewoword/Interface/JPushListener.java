/*
 * A callback interface that a push listener implements to be told to move to the punch list.
 */
package com.elneren.we.kewoword.Interface;

//JPush监听者
public interface JPushListener {
    public void mToPunshList();
}
