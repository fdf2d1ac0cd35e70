/*
 * Binder contract for the signaling service, written in the shape of generated Android interface
 * code. Stub is the service-side Binder that unpacks each Parcel and calls the abstract methods;
 * Proxy is the client-side object that packs them. asInterface chooses between the two. Each Proxy
 * call writes the interface token and then its string arguments in declaration order, and Stub
 * reads them back in the same order, so a changed parameter list needs matching edits in the Proxy
 * method and the Stub case. Only isInChannel returns data, as an int written after the
 * no-exception marker.
 */
package com.jt.liaop.agoraservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AgoraService 的跨进程接口（AIDL 生成类的形式）。
 * 方法名沿用原接口；每个方法在 AgoraService 里实际调用的信令操作见那边的实现。
 */
public interface AgoraAidInterface extends IInterface {

    /**
     * The service subclasses Stub and implements the nine methods; the constructor registers the
     * instance so lookups in the same process find it directly.
     */
    abstract class Stub extends Binder implements AgoraAidInterface {
        /**
         * Must be identical on the client and the service; enforceInterface throws when an
         * incoming Parcel carries a different token.
         */
        private static final String DESCRIPTOR = "com.jt.liaop.agoraservice.aidl.AgoraAidInterface";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION (1), so isInChannel is 1 and
         * destroyEngine is 9. These numbers are the wire protocol and must match on both sides.
         */
        static final int TRANSACTION_isInChannel = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_joinChannel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_joinChannelWithKey = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_leaveChannel = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setChannelOption = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setEncryption = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setLogFile = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_muteStream = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_destroyEngine = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // After attachInterface, queryLocalInterface with DESCRIPTOR returns this object
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process gives the Stub itself, so calls
         * are plain Java calls with no Parcel. Any other binder is wrapped in a new Proxy on every
         * call.
         */
        public static AgoraAidInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AgoraAidInterface) {
                return (AgoraAidInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the platform's descriptor query so a caller can check which interface the
            // binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..9 go to Binder's own handling. Inside the switch this check is what
            // makes the default branch mean code 9 only, so a new transaction after destroyEngine
            // needs a wider range here and its own case.
            if (code < TRANSACTION_isInChannel || code > TRANSACTION_destroyEngine) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isInChannel:
                    // This case returns on its own because it writes its own reply; the void cases
                    // break out to the shared writeNoException below.
                    boolean result = isInChannel();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_joinChannel:
                    joinChannel(data.readString());
                    break;
                case TRANSACTION_joinChannelWithKey:
                    // Java evaluates arguments left to right, so the first readString is channelId
                    // and the second is key, the same order the Proxy writes them.
                    joinChannelWithKey(data.readString(), data.readString());
                    break;
                case TRANSACTION_leaveChannel:
                    leaveChannel(data.readString());
                    break;
                case TRANSACTION_setChannelOption:
                    setChannelOption(data.readString(), data.readString());
                    break;
                case TRANSACTION_setEncryption:
                    setEncryption(data.readString(), data.readString());
                    break;
                case TRANSACTION_setLogFile:
                    setLogFile(data.readString(), data.readString());
                    break;
                case TRANSACTION_muteStream:
                    muteStream(data.readString());
                    break;
                default:
                    // Only destroyEngine (code 9) gets here, because of the range check above.
                    destroyEngine();
                    break;
            }
            // The reply for a void call carries only the no-exception marker, which Proxy checks
            // through readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side of a binder that lives in another process; each call blocks until the
         * service replies.
         */
        private static class Proxy implements AgoraAidInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 按顺序写入字符串参数并发起调用，返回 reply 中的 int（无返回值的方法忽略它）
             */
            private int transact(int code, String... args) throws RemoteException {
                // Both Parcels come from the platform pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // isInChannel and destroyEngine pass no arguments, so only the token is
                    // written for them.
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    // Flag 0 makes this a two-way call that waits for the reply; readException
                    // then rethrows an exception the service reported.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Replies to void calls hold no int, so one is read only for isInChannel.
                    return code == TRANSACTION_isInChannel ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInChannel() throws RemoteException {
                // Any nonzero value counts as true; Stub writes 1 or 0.
                return transact(TRANSACTION_isInChannel) != 0;
            }

            @Override
            public void joinChannel(String key) throws RemoteException {
                transact(TRANSACTION_joinChannel, key);
            }

            @Override
            public void joinChannelWithKey(String channelId, String key) throws RemoteException {
                transact(TRANSACTION_joinChannelWithKey, channelId, key);
            }

            @Override
            public void leaveChannel(String roomId) throws RemoteException {
                transact(TRANSACTION_leaveChannel, roomId);
            }

            @Override
            public void setChannelOption(String role, String encryptionSecret) throws RemoteException {
                transact(TRANSACTION_setChannelOption, role, encryptionSecret);
            }

            @Override
            public void setEncryption(String roomId, String encryptionType) throws RemoteException {
                transact(TRANSACTION_setEncryption, roomId, encryptionType);
            }

            @Override
            public void setLogFile(String roomId, String filePath) throws RemoteException {
                transact(TRANSACTION_setLogFile, roomId, filePath);
            }

            @Override
            public void muteStream(String userId) throws RemoteException {
                transact(TRANSACTION_muteStream, userId);
            }

            @Override
            public void destroyEngine() throws RemoteException {
                transact(TRANSACTION_destroyEngine);
            }
        }
    }

    /**
     * Sent back to callers as an int, 1 or 0.
     */
    boolean isInChannel() throws RemoteException;

    void joinChannel(String key) throws RemoteException;

    void joinChannelWithKey(String channelId, String key) throws RemoteException;

    void leaveChannel(String roomId) throws RemoteException;

    void setChannelOption(String role, String encryptionSecret) throws RemoteException;

    void setEncryption(String roomId, String encryptionType) throws RemoteException;

    void setLogFile(String roomId, String filePath) throws RemoteException;

    void muteStream(String userId) throws RemoteException;

    void destroyEngine() throws RemoteException;
}
