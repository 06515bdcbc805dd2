/*
 * Scrolls a set of controls by putting them all in one inner ZWTBaseControlView sized to the
 * content and moving this view's scroll position. setContentSize has to come before the first
 * addControl, since the inner view takes m_ContentSize only when it is created. Touch messages are
 * passed by reflection to every direct child of the inner view that has an OnMouseEvent(ZWTPoint,
 * Integer) method, with the point converted into that child's coordinates.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;
import android.view.View;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTObject;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ZWTScrollView extends ZWTBaseControlView {
    /**
     * Null until setContentSize is called; the inner view copies it once, when it is created.
     */
    ZWTSize m_ContentSize = null;
    ZWTBaseControlView m_ChildView = null;
    public ZWTScrollView(Context context) {
        super(context);
        // Both this listener and performLongClick return false, so a long press is never reported
        // as consumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                performLongClick();
                return false;
            }
        });
    }

    public View GetViewTag(int value){
        if (m_ChildView != null) {
            return m_ChildView.GetViewTag(value);
        }

        return null;
    }

    // 需要滚动的内容大小
    public void setContentSize(int width, int height) {
        m_ContentSize = new ZWTSize(width, height);
    }

    // 设置需要滚动视图的开始位置
    public void setContentOffset(int x, int y) {
        // scrollTo sets an absolute position, not a change from the current one.
        scrollTo(x, y);
    }

    // 删除子视图
    public void removeControl(View view) {
        do {
            if (view == null || m_ChildView == null) {
                break;
            }

            m_ChildView.removeControl(view);
        } while (false);
    }

    // 添加子视图
    public void addControl(View view) {
        do {
            if (view == null) {
                break;
            }

            // The first added control creates the inner view and attaches it through
            // super.addControl; every control after that goes into the inner view, not into this
            // view.
            if (m_ChildView == null) {
                m_ChildView = new ZWTBaseControlView(getContext());
                m_ChildView.SetViewZWTRect(new ZWTRect(new ZWTPoint(0, 0), m_ContentSize));
                super.addControl(m_ChildView);
            }

            m_ChildView.addControl(view);
        } while (false);
    }

    @Override
    public boolean performLongClick() {
        return false;
    }

    // 处理触摸消息
    public boolean OnMouseEvent(ZWTPoint eventPoint, Integer MouseMsg) {
        // Always returns false. An exception from any child stops the forwarding to the children
        // after it and is swallowed.
        if (m_ChildView != null) {
            ArrayList<View> viewList = m_ChildView.GetListControl();
            try {
                for (View child : viewList) {
                    Method method = ZWTObject.GetObjectMethod(child, "OnMouseEvent", ZWTPoint.class, Integer.class);
                    if (method != null) {
                        // The touch point, moved from this view's coordinates into the child's.
                        int[] location = new int[2];
                        child.getLocationInWindow(location);
                        ZWTPoint here = CreateMousePoint();
                        // For example, a point (10, 20) with here at (0, 100) and the child at (0,
                        // 150) arrives as (10, -30).
                        method.invoke(child, new ZWTPoint(eventPoint.x + here.x - location[0], eventPoint.y + here.y - location[1]), MouseMsg);
                    }
                }
            } catch (Exception e) {

            }
        }

        return false;
    }
}
