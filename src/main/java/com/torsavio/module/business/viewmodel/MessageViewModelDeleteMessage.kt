/*
 * Deletes a message by its number on the IO dispatcher; only when the repository returns 1 is it
 * removed from the model's list and set as latestMessage.
 */
package com.torsavio.module.business.viewmodel

import com.torsavio.module.basecommon.entity.MessageEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MessageViewModelDeleteMessage constructor(private val model: MessageViewModel, private val messageEntity: MessageEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope){
        val res = withContext(Dispatchers.IO){
            val messageNo = messageEntity.messageNo
            if(messageNo !=null){
                model.messageRepository.delete(messageNo)
            }else{
                // Without a number the result is null, so the list stays unchanged.
                null
            }
        }
        if(res == 1){
            model.messages.remove(messageEntity)
            model.latestMessage.value = messageEntity
        }
    }
}
