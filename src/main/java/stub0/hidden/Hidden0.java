package stub0.hidden;

import java.lang.invoke.LambdaForm;

import jdk.internal.vm.annotation.Hidden;

/**
 * Both annotations keep these native methods' frames out of ordinary stack traces.
 */
public class Hidden0 {

  /**
   * Triggers class initialization for the given class.
   *
   * @param type class to initialize
   */
  @Hidden
  @LambdaForm.Hidden
  public static native void special_clinit_0_30(Class type);

  /**
   * Triggers class initialization for the given class.
   *
   * @param type class to initialize
   */
  @Hidden
  @LambdaForm.Hidden
  public static native void special_clinit_1_30(Class type);

}
