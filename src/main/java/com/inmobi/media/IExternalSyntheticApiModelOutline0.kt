/*
 * Static wrappers that each build or call a single Android graphics, view or WebView API, or a
 * setter on an ad or UI library class. Each method only forwards its arguments and returns the
 * result, with no shared state between calls.
 */
package com.inmobi.media

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.HardwareRenderer
import android.graphics.RenderNode
import android.view.Display
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebViewRenderProcessClient
import com.mbridge.msdk.activity.MBBaseActivity
import com.unity3d.services.ads.video.VideoPlayerView
import com.yandex.div.core.util.SafePopupWindow

object IExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createBlendModeColorFilter(color: Int, mode: BlendMode): BlendModeColorFilter {
        return BlendModeColorFilter(color, mode)
    }

    @JvmStatic
    fun createHardwareRenderer(): HardwareRenderer {
        return HardwareRenderer()
    }

    @JvmStatic
    fun createRenderNode(name: String?): RenderNode {
        return RenderNode(name)
    }

    @JvmStatic
    fun getActivityDisplay(activity: MBBaseActivity): Display? {
        // Reads the activity's getDisplay() through Kotlin property syntax; the nullable return
        // type lets callers receive null.
        return activity.display
    }

    @JvmStatic
    fun createAccessibilityEvent(eventType: Int): AccessibilityEvent {
        return AccessibilityEvent(eventType)
    }

    @JvmStatic
    fun asWebViewRenderProcessClient(o: Any?): WebViewRenderProcessClient? {
        // A null argument passes through as null, while a non-null object that does not implement
        // the interface throws ClassCastException.
        return o as WebViewRenderProcessClient?
    }

    @JvmStatic
    fun doNothing() {
    }

    @JvmStatic
    fun setAudioFocusRequest(view: VideoPlayerView, i: Int) {
        view.setAudioFocusRequest(i)
    }

    @JvmStatic
    fun setTouchModal(window: SafePopupWindow, touchModal: Boolean) {
        window.setTouchModal(touchModal)
    }
}
