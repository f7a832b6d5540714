package androidx.core.app;

/**
 * JobIntentService 在部分 8.0 机型上取任务时会抛 SecurityException（任务已被系统取消），
 * 这里吞掉异常结束本轮处理，防止崩溃
 */
public abstract class VenusJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
