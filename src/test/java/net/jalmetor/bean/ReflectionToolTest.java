/*
 * Checks that ReflectionTool sets a bean property from text, converting it to the property's type,
 * and throws for text that does not convert or for a property that does not exist.
 */
package net.jalmetor.bean;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReflectionToolTest {

  public static class Bean {
    boolean flag;
    int count;

    public void setFlag(boolean flag) {
      this.flag = flag;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public int getCount() {
      return count;
    }
  }

  @Test
  void setsPropertiesFromText() {
    ReflectionTool rt = new ReflectionTool();
    Bean bean = new Bean();
    // "Count" still reaches setCount, and the getter reads the value back as the text "12".
    rt.setBeanProperty(bean, "Count", "12");
    assertEquals("12", rt.getBeanPropertyAsString(bean, "count"));
    assertThrows(RuntimeException.class, () -> rt.setBeanProperty(bean, "flag", "maybe"));
    assertThrows(RuntimeException.class, () -> rt.setBeanProperty(bean, "missing", "1"));
  }
}
