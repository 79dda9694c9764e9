package com.elneren.we.kewoword.custom.recycler;

public interface GroupListener {
    /**
     * 通过position 获取组名
     * @param position ：悬浮View的Position
     */
    String getGroupName(int position);

}
