package com.bralevex.library.recoder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 录音 Service 的远端接口（AIDL 接口 IAudioManager.aidl 的 Java 形式）
 */
public interface IAudioManager extends IInterface {

    void register(IAudioEvent callback) throws RemoteException;

    void unregister(IAudioEvent callback) throws RemoteException;

    /**
     * 开始录音，token 为订单号，timeStamp 为订单时间（决定录音目录）
     */
    void startRecord(String token, long timeStamp) throws RemoteException;

    void stopRecord(String token) throws RemoteException;

    boolean isRecording() throws RemoteException;

    String getToken() throws RemoteException;

    abstract class Stub extends Binder implements IAudioManager {
        private static final String DESCRIPTOR = "com.bralevex.library.recoder.IAudioManager";
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRecord = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopRecord = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isRecording = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAudioManager) {
                return (IAudioManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    register(IAudioEvent.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregister(IAudioEvent.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startRecord:
                    data.enforceInterface(DESCRIPTOR);
                    startRecord(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopRecord:
                    data.enforceInterface(DESCRIPTOR);
                    stopRecord(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isRecording:
                    data.enforceInterface(DESCRIPTOR);
                    boolean recording = isRecording();
                    reply.writeNoException();
                    reply.writeInt(recording ? 1 : 0);
                    return true;
                case TRANSACTION_getToken:
                    data.enforceInterface(DESCRIPTOR);
                    String token = getToken();
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAudioManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel newData() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void register(IAudioEvent callback) throws RemoteException {
                Parcel data = newData();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_register, data).recycle();
            }

            @Override
            public void unregister(IAudioEvent callback) throws RemoteException {
                Parcel data = newData();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_unregister, data).recycle();
            }

            @Override
            public void startRecord(String token, long timeStamp) throws RemoteException {
                Parcel data = newData();
                data.writeString(token);
                data.writeLong(timeStamp);
                call(TRANSACTION_startRecord, data).recycle();
            }

            @Override
            public void stopRecord(String token) throws RemoteException {
                Parcel data = newData();
                data.writeString(token);
                call(TRANSACTION_stopRecord, data).recycle();
            }

            @Override
            public boolean isRecording() throws RemoteException {
                Parcel reply = call(TRANSACTION_isRecording, newData());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel reply = call(TRANSACTION_getToken, newData());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
