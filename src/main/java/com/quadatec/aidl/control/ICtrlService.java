/*
 * Binder interface with one call, sendCommand, built on the standard AIDL pattern. asInterface
 * returns the local object when the binder belongs to the same process, and otherwise wraps the
 * binder in a Proxy. The Proxy writes the interface token and the command into a Parcel and sends
 * transaction code 1. Stub.onTransact checks the token, reads the string and calls sendCommand on
 * the implementation.
 */
package com.quadatec.aidl.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICtrlService extends IInterface
{

  public abstract void sendCommand(String command)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ICtrlService
  {

    private static final class Proxy
      implements ICtrlService
    {

    	private IBinder remote;

      Proxy(IBinder binder)
      {
        remote = binder;
      }

      @Override
      public final IBinder asBinder()
      {
        return remote;
      }

      @Override
      public final void sendCommand(String command)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.quadatec.aidl.control.ICtrlService");
          data.writeString(command);
          // Flags 0 makes this a two-way call, so it blocks until the remote side replies.
          remote.transact(1, data, reply, 0);
          // Rethrows here any exception that the remote side wrote into the reply.
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }

    public static ICtrlService asInterface(IBinder binder)
    {
    	ICtrlService service;
      if (binder == null)
        service = null;
      else {
        IInterface localInterface = binder.queryLocalInterface("com.quadatec.aidl.control.ICtrlService");
        if ((localInterface != null) && ((localInterface instanceof ICtrlService)))
          service = (ICtrlService)localInterface;
        else
          service = new Proxy(binder);
      }
      return service;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // This code is answered with the interface descriptor string, with no token check.
      case 1598968902:
        reply.writeString("com.quadatec.aidl.control.ICtrlService");
        return true;
      // Code 1, the one the Proxy sends, leaves the switch and falls into the sendCommand handling
      // below.
      case 1:
      }
      // Throws when the token does not match, so only parcels written for this interface reach
      // sendCommand.
      data.enforceInterface("com.quadatec.aidl.control.ICtrlService");
      sendCommand(data.readString());
      reply.writeNoException();
      return true;
    }
  }
}
