package com.bralevex.library.recoder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 录音 Service 的状态回调（AIDL 接口 IAudioEvent.aidl 的 Java 形式）
 * eventType：1 开始录音，2 停止录音，3 录音异常，4 停止录音异常
 */
public interface IAudioEvent extends IInterface {

    void notifyAudio(int eventType, String token) throws RemoteException;

    abstract class Stub extends Binder implements IAudioEvent {
        private static final String DESCRIPTOR = "com.bralevex.library.recoder.IAudioEvent";
        static final int TRANSACTION_notifyAudio = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioEvent asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAudioEvent) {
                return (IAudioEvent) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_notifyAudio) {
                data.enforceInterface(DESCRIPTOR);
                notifyAudio(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAudioEvent {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyAudio(int eventType, String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    data.writeString(token);
                    remote.transact(TRANSACTION_notifyAudio, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
