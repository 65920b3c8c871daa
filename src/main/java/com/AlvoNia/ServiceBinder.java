/*
 * A Binder that hands a bound client the same service instance it was constructed with.
 */
package com.AlvoNia;

import android.app.Service;
import android.os.Binder;

public final class ServiceBinder
  extends Binder
{
  private final Service service;

  public ServiceBinder(Service service)
  {
    this.service = service;
  }

  public final Service getService()
  {
    return service;
  }
}
