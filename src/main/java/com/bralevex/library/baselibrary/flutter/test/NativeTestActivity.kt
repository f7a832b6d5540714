/*
 * Test screen for exchanging data with Flutter pages: its buttons open a Flutter route, post a
 * bridge event, or finish with a result map. onCreate also listens for Flutter events and shows
 * the launching intent's text, and results from launched pages come back through onActivityResult
 * under RESULT_KEY.
 */
package com.bralevex.library.baselibrary.flutter.test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.R
import com.bralevex.library.baselibrary.flutter.route.FlutterRouteUtil
import com.bralevex.library.FlutterBridge
import com.bralevex.library.FlutterRouteOptions
import java.util.HashMap
import kotlin.collections.u1ff9

// 操作Native Activity
class NativeTestActivity : AppCompatActivity() {

    companion object{
        /**
         * Extra name used both for the map this screen returns and for the map it reads back from
         * a finished page.
         */
        const val RESULT_KEY = "RESULT_KEY"
        /**
         * The only request code onActivityResult handles; other codes are ignored.
         */
        const val CODE_SUCCESS = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.native_activity_test)

        // 初始化事件总线
        initFlutterBoostEventBus()

        // 处理Intent的数据
        dealIntent()
    }

    // 打开一个Flutter页面
    fun openTest(view: View) {
        val params: MutableMap<String, String> = HashMap()
        params["content"] = "Content From NativeTestActivity"

        val urlBuilder = FlutterRouteOptions.Builder()
        urlBuilder.pageName("flutterbus://test")
        urlBuilder.arguments(u1ff9.ᶼ(params))
        val urlWithQuery = urlBuilder.build()

        FlutterRouteUtil.openPage(this, urlWithQuery, false)
    }

    // 发送一个消息
    fun sendMessage(view: View) {
        val params: MutableMap<String, String> = HashMap()
        params["params"] = "Message From NativeTestActivity"
        // 参数一：eventName
        // 参数二：参数
        FlutterBridge.instance().sendEvent("nativeEventBus", u1ff9.ᶼ(params))
    }

    // 初始化接收Flutter发送消息的Bus
    private fun initFlutterBoostEventBus() {
        FlutterBridge.instance().addEventListener("flutterEventBus") {
            name, arguments -> ToastUtil.show("在NativeTestActivity中监听到的消息：${name}, $arguments")
        }
    }

    // 处理Intent数据
    private fun dealIntent() {
        // getStringExtra returns null when the launcher sent no content, and a null text leaves
        // the view empty.
        val content = intent.getStringExtra("content")
        val contentView = findViewById<TextView>(R.id.contentView);
        contentView.text = content;
    }

    // 对外提供回传结果的接口
    // 返回结果
    fun callbackMessage(view: View) {
        // 处理传回去的数据
        val result = HashMap<String, String>()
        result["content"] = "Content From NativeTestActivity"

        val intent = Intent()
        // HashMap is Serializable, so the whole map travels as one extra and is read back with
        // getSerializableExtra.
        intent.putExtra(RESULT_KEY, result)
        // The result is set before finish so the caller receives RESULT_OK together with this
        // intent.
        setResult(AppCompatActivity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 成功
            CODE_SUCCESS -> {
                // A null intent yields a null map through the nullable cast, and the toast then
                // shows null.
                val result = data?.getSerializableExtra(RESULT_KEY) as HashMap<*, *>?;
                ToastUtil.show("在NativeTestActivity中监听到的消息：${result?.get("result")}");
            }
        }
    }
}
