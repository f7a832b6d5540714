/*
 * Wraps one private SharedPreferences file named after the application package, with typed reads
 * and writes and JSON storage of lists and objects through Moshi. init must run before any other
 * call, because the preferences are taken from the stored Application on first use and then
 * cached. Objects are stored as Base64 text of their JSON, and lists as plain JSON. All writes use
 * apply, so they are queued without waiting for disk, and the Boolean results only mean no
 * exception was thrown.
 */
package com.bralevex.library.util.storage

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.json.MoshiFactory

object SPUtil {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    private var sharedPreferences: SharedPreferences? = null

    private val sp: SharedPreferences
        get() {
            return sharedPreferences ?: application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE).also {
                sharedPreferences = it
            }
        }

    fun clear() {
        // Removes every key in this file, not only keys written by one caller.
        sp.edit().clear().apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sp.getInt(key, defaultValue)
    }

    fun <T> getList(key: String, clazz: Class<T>): List<T>? {
        val json = sp.getString(key, "")
        // A missing key and a stored empty string both give null, not an empty list.
        if (json.isNullOrEmpty()) return null
        return try {
            // Builds the type List of clazz so elements are decoded as clazz instead of generic
            // maps.
            val listMyData = Types.newParameterizedType(MutableList::class.java, clazz)
            val adapter: JsonAdapter<List<T>> = MoshiFactory.build().adapter(listMyData)
            adapter.fromJson(json)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return sp.getLong(key, defaultValue)
    }

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        return sp.getString(key, "")?.run {
            // Returns null from getObject itself, without trying to decode.
            if (this == "") {
                return null
            }
            try {
                val encodeBytes: ByteArray = toByteArray()
                // Reverses saveObject: Base64 text back to JSON bytes, then parsed as clazz.
                val decodeBytes: ByteArray = Base64.decode(encodeBytes, Base64.DEFAULT)
                val adapter: JsonAdapter<T> = MoshiFactory.build().adapter(clazz)
                adapter.fromJson(String(decodeBytes))
            } catch (e: Exception) {
                LogUtil.e(e)
                null
            }
        }
    }

    fun getString(key: String): String? {
        return sp.getString(key, null)
    }

    /**
     * 初始化 [SPUtil]
     *
     * @param application Application
     */
    fun init(application: Application) {
        this.application = application
    }

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int): Boolean {
        // apply returns Unit, so let always yields true.
        return sp.edit().putInt(key, value).apply().let { true }
    }

    fun putLong(key: String, value: Long): Boolean {
        return sp.edit().putLong(key, value).apply().let { true }
    }

    fun putString(key: String, value: String): Boolean {
        return sp.edit().putString(key, value).apply().let { true }
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    fun <T> saveList(key: String, list: List<T>?): Boolean {
        var isSuccess = false
        try {
            // A null or empty list removes the key, so getList later returns null for it.
            if (!list.isNullOrEmpty()) {
                // Written as a raw List, so each element is serialized by the adapter for its
                // runtime class; getList must be given that class to read it back.
                val json = MoshiFactory.build().adapter(List::class.java).toJson(list)
                sp.edit().putString(key, json).apply()
            } else {
                sp.edit().remove(key).apply()
            }
            isSuccess = true
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return isSuccess
    }

    fun saveObject(key: String, `object`: Any): Boolean {
        var isSuccess = false
        try {
            // Uses the runtime class of the object, so getObject must be called with that same
            // class.
            val json = MoshiFactory.build().adapter<Any>(`object`.javaClass).toJson(`object`)
            val encodeBytes: ByteArray = json.toByteArray()
            // Base64.DEFAULT inserts line breaks into long output, which Base64.decode in
            // getObject accepts.
            val decodeBytes: ByteArray = Base64.encode(encodeBytes, Base64.DEFAULT)
            val handleFinalBean = String(decodeBytes)
            sp.edit().putString(key, handleFinalBean).apply()
            isSuccess = true
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return isSuccess
    }
}
