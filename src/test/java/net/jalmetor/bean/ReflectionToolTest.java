package net.jalmetor.bean;

import static org.junit.jupiter.api.Assertions.*;

import net.jalmetor.lang.TimeDuration;

import org.junit.jupiter.api.Test;

class ReflectionToolTest {

  public static class Bean {
    Class type;
    boolean flag;
    int count;
    TimeDuration age;

    public void setType(Class type) {
      this.type = type;
    }

    public void setType(String name) {
      type = name.equals("int") ? int.class : null;
    }

    public void setFlag(boolean flag) {
      this.flag = flag;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public int getCount() {
      return count;
    }

    public void setAge(TimeDuration age) {
      this.age = age;
    }
  }

  @Test
  void setsPropertiesFromText() {
    ReflectionTool rt = new ReflectionTool();
    Bean bean = new Bean();
    rt.setBeanProperty(bean, "type", "int");
    assertEquals(int.class, bean.type);
    for (String yes : new String[] { "true", "1", "ON" }) {
      bean.flag = false;
      rt.setBeanProperty(bean, "flag", yes);
      assertTrue(bean.flag);
    }
    for (String no : new String[] { "False", "0", "off" }) {
      rt.setBeanProperty(bean, "flag", no);
      assertFalse(bean.flag);
    }
    rt.setBeanProperty(bean, "Count", "12");
    assertEquals("12", rt.getBeanPropertyAsString(bean, "count"));
    rt.setBeanProperty(bean, "age", "1h");
    assertEquals(new TimeDuration("60m"), bean.age);
    assertThrows(RuntimeException.class, () -> rt.setBeanProperty(bean, "count", "x"));
    assertThrows(RuntimeException.class, () -> rt.setBeanProperty(bean, "flag", "maybe"));
    assertThrows(RuntimeException.class, () -> rt.setBeanProperty(bean, "missing", "1"));
    assertEquals(12, bean.count);
  }
}
