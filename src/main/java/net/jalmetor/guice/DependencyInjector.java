package net.jalmetor.guice;

import com.google.inject.Guice;
import com.google.inject.Injector;

/**
 * The program's one Guice injector, made on first use. Concrete classes need no binding.
 */
public class DependencyInjector {

  private static Injector injector_;

  public static synchronized Injector get() {
    if (injector_ == null)
      injector_ = Guice.createInjector();
    return injector_;
  }
}
