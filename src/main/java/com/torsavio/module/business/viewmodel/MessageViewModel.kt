/*
 * Keeps a page of messages in memory, backed by the repository, and publishes it through LiveData.
 * Messages arrive through EventBus on the main thread. handleNewMessage may first replace the
 * cover picture with a presigned URL, then save inserts the message unless its messageNo is
 * already stored. Repository calls run on Dispatchers.IO, and list and LiveData updates run on
 * Main. The EventBus registration in init is paired with the unregister in onCleared, which also
 * cancels every coroutine this scope launched.
 */
package com.torsavio.module.business.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.TimeUtils
import com.dmap.api.CacheModelHolder
import com.dmap.api.MessageRepository
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.request.GeneratePresignedUrlRequest
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.exec

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageViewModel(internal var messageRepository: MessageRepository) : ViewModel(), CoroutineScope{
    private val job = SupervisorJob()
    /**
     * loadAll sets this to the whole loaded page, but save posts a list holding only the newly
     * saved entity.
     */
    var messageList = MutableLiveData<List<MessageEntity>>()
    var latestMessage = MutableLiveData<MessageEntity>()
    internal var messages = mutableListOf<MessageEntity>()
    var messageStats = MutableLiveData<Pair<Int, Long>>()
    val pageSize = 10

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the SupervisorJob is combined with Main, a failing child coroutine does not cancel
     * its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(messageEntity: MessageEntity) {
        handleNewMessage(messageEntity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenExpired(event: TokenExpiredEvent){
        // Only the stored rows are cleared here; the in-memory messages list is left as it is.
        launch(coroutineContext) {
            withContext(Dispatchers.IO){
                messageRepository.deleteAll()
            }
        }
    }

    /**
     * The first single-message query only checks for a pinned message before the real page of
     * pageSize is read.
     */
    fun loadAll(){
        launch(coroutineContext) {
            messages = withContext(Dispatchers.IO){
                val list = messageRepository.queryMessages(1)
                if (list.isNotEmpty()){
                    val firstMessageEntity = list[0]
                    val topFlag = firstMessageEntity.topFlag
                    if (topFlag != null && 1 == topFlag){
                        val now = TimeUtils.getNowMills()
                        val topInvalidTime = firstMessageEntity.topInvalidTime
                        // an expired pinned message is removed before the page is loaded
                        if (now > (topInvalidTime ?: 0L)){
                            firstMessageEntity.messageNo?.let {
                                messageRepository.deleteByMessageNo(it)
                            }
                        }
                    }
                }
                messageRepository.queryMessages(pageSize)
            }
            // The whole messages list is replaced, so entries added earlier by save are dropped.
            messageList.value = messages
        }
    }

    private fun uploadCover(entity: MessageEntity){
        if (entity.messageNo != null){
            val lxApi = messageRepository.getApi()
            // The cover is non-empty here because handleNewMessage only sends messages with a
            // non-empty cover to this method.
            val list = listOf(entity.coverPicture!!)
            lxApi.generatePresignedUrl(GeneratePresignedUrlRequest(list)).exec(
                null,
                {url ->
                    if (url != null){
                        entity.coverPicture = url[0]
                        save(entity)
                    }
                },
                { save(entity) },
                { save(entity) }
            )
        }
    }

    fun handleNewMessage(messageEntity: MessageEntity){
        // The new-message flag is set before the message is stored.
        CacheModelHolder.getInstance().getCacheModel().setNewMessageType(true)
        val coverPicture = messageEntity.coverPicture
        if (coverPicture.isNullOrEmpty()){
            save(messageEntity)
        }else{
            uploadCover(messageEntity)
        }
    }

    fun save(messageEntity: MessageEntity){
        launch(coroutineContext) {
            val insertResult = withContext(Dispatchers.IO) {
                val messageNo = messageEntity.messageNo
                // A message with a stored messageNo yields -1 and is not added to the list. A null
                // messageNo is never treated as a duplicate.
                if (messageNo != null && messageRepository.countByMessageNo(messageNo) != 0) {
                    return@withContext -1L
                }

                val topFlag = messageEntity.topFlag
                if (topFlag != null && 1 == topFlag){
                    // Existing pin flags are cleared before a pinned message is inserted.
                    messageRepository.clearTopFlag()
                }

                messageRepository.insert(messageEntity)
            }
            if (insertResult != -1L) {
                messages.add(0, messageEntity)
                messageList.postValue(listOf(messageEntity))
                // With pageSize 10, the eleventh entry makes size 11, so the last entry is passed
                // to deleteMessage.
                if (messages.size > pageSize){
                    val tailEntity = messages[messages.lastIndex]
                    deleteMessage(tailEntity)
                }
            }
        }
    }
    fun deleteMessage(messageEntity: MessageEntity){
        // The delete work runs in MessageViewModelDeleteMessage, launched in this scope.
        launch(coroutineContext, block = MessageViewModelDeleteMessage(this, messageEntity))
    }

}
