/*
 * Runtime support for code that reaches the interpreter through invokedynamic: bootstrap methods
 * take a call-site name and MethodType and return a CallSite, and static helpers implement
 * printing, type tests, error reporting and the integer, boolean and equality operators. Method
 * handles for the helpers are looked up once in the static initializer and shared by every call
 * site. The bootstrap methods bind constants, the operators, conditions, function and method
 * calls, type tests, field reads and writes and allocations of the script's classes.
 */
package fr.alvitec.small.interpreter.java;

import fr.alvitec.small.interpreter.InterpreterException;
import fr.alvitec.small.interpreter.Undefined;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;

public class RT {
  private static final MethodHandle PRINT;
  private static final MethodHandle CHECK_TYPE;
  private static final MethodHandle REPORT_ERROR;

  static {
    // The looked-up names all belong to this class, so a failure here can only mean a name or
    // signature mismatch, and it surfaces as an AssertionError while the class initializes.
    try {
      PRINT = MethodHandles.lookup().findStatic(RT.class, "print", MethodType.methodType(Object.class, Object[].class));

      CHECK_TYPE = MethodHandles.lookup().findStatic(RT.class, "checkType", MethodType.methodType(boolean.class, Object.class, Class.class));

      REPORT_ERROR = MethodHandles.lookup().findStatic(RT.class, "reportError", MethodType.methodType(Object.class, Object.class, String.class));

    } catch (NoSuchMethodException | IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  public static boolean checkType(Object arg, Class<?> type) {
    // The classes must match exactly, so checkType(1, Integer.class) is true but checkType(1,
    // Number.class) is false.
    return arg.getClass() == type;
  }

  public static Object print(Object[] args) {
    // Arguments are joined with no separator, so print("a", 1) prints "a1", a null argument
    // appends "null", and an empty array prints an empty line.
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < args.length; i++) {
      builder.append(args[i]);
    }
    System.out.println(builder.toString());
    return Undefined.UNDEFINED;
  }

  /**
   * The message is used as a format pattern with arg as its only argument. The method always
   * throws, and its Object return type only lets its handle fit where a value is expected.
   */
  @SuppressWarnings("unused")
  public static Object reportError(Object arg, String message) {
    throw new InterpreterException(String.format(message, arg));
  }

  /**
   * Uses the same lookup and failure handling as the static initializer.
   */
  private static MethodHandle loadStaticMH(String name, Class<?> rtype, Class<?>... ptypes) {
    try {
      return MethodHandles.lookup().findStatic(RT.class, name, MethodType.methodType(rtype, ptypes));
    } catch (NoSuchMethodException | IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_const(Lookup lookup, String name, MethodType type, int value) {
    return new ConstantCallSite(MethodHandles.constant(Object.class, value).asType(type));
  }

  /**
   * The name is the RT method: not takes a Boolean, minus and plus an Integer.
   */
  @SuppressWarnings("unused")
  public static CallSite bsm_unary(Lookup lookup, String name, MethodType type) {
    var operandType = name.equals("not")? Boolean.class: Integer.class;
    return new ConstantCallSite(loadStaticMH(name, operandType, operandType).asType(type));
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_binary(Lookup lookup, String name, MethodType type) {
    MethodHandle mh;
    switch(name) {
    case "eq": case "ne":
      mh = loadStaticMH(name, Object.class, Object.class, Object.class);
      break;
    case "lt": case "le": case "gt": case "ge":
      mh = loadStaticMH(name, Boolean.class, Integer.class, Integer.class);
      break;
    default:
      mh = loadStaticMH(name, Integer.class, Integer.class, Integer.class);
    }
    return new ConstantCallSite(mh.asType(type));
  }

  /**
   * A Boolean is unboxed; any other value is reported with its text.
   */
  @SuppressWarnings("unused")
  public static CallSite bsm_as_boolean(Lookup lookup, String name, MethodType type) {
    var test = MethodHandles.insertArguments(CHECK_TYPE, 1, Boolean.class);
    var target = MethodHandles.identity(Object.class).asType(type);
    var fallback = MethodHandles.insertArguments(REPORT_ERROR, 1, "condition is not a boolean: %s").asType(type);
    return new ConstantCallSite(MethodHandles.guardWithTest(test, target, fallback));
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_fun_call(Lookup lookup, String name, MethodType type) {
    if (name.equals("print")) {
      // asCollector gathers all the call site's arguments into the Object[] that print expects, so
      // a two-argument call site collects two values.
      return new ConstantCallSite(PRINT.asCollector(Object[].class, type.parameterCount()));
    }
    var mh = Engine.getFunctionMethodHandle(lookup.lookupClass(), name);
    if (mh == null) {
      // the call site reports the unknown name each time it runs, whatever its arguments
      mh = MethodHandles.insertArguments(REPORT_ERROR, 0, name, "no function %s");
      return new ConstantCallSite(MethodHandles.dropArguments(mh, 0, type.parameterList()));
    }
    return new ConstantCallSite(mh);
  }

  /**
   * Script classes live beside the functions, in the loader of the calling class.
   */
  private static Class<?> scriptClass(Lookup lookup, String name) throws ReflectiveOperationException {
    return lookup.findClass(Engine.FUNCTION_PACKAGE + name);
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_is_type(Lookup lookup, String name, MethodType type, String typeName) throws ReflectiveOperationException {
    var mh = MethodHandles.insertArguments(CHECK_TYPE, 1, scriptClass(lookup, typeName));
    return new ConstantCallSite(mh.asType(type));
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_get_field(Lookup lookup, String name, MethodType type, String fieldName) {
    var mh = MethodHandles.insertArguments(loadStaticMH("getField", Object.class, Object.class, String.class), 1, fieldName);
    return new ConstantCallSite(mh);
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_set_field(Lookup lookup, String name, MethodType type, String fieldName) {
    var mh = MethodHandles.insertArguments(loadStaticMH("setField", Object.class, Object.class, String.class, Object.class), 1, fieldName);
    return new ConstantCallSite(mh);
  }

  /**
   * A method is the script function of that name, called with the receiver first.
   */
  @SuppressWarnings("unused")
  public static CallSite bsm_meth_call(Lookup lookup, String name, MethodType type, String methodName) {
    return bsm_fun_call(lookup, methodName, type);
  }

  @SuppressWarnings("unused")
  public static CallSite bsm_new_named(Lookup lookup, String name, MethodType type, String... fieldNames) throws ReflectiveOperationException {
    var mh = loadStaticMH("newInstance", Object.class, Class.class, String[].class, Object[].class);
    mh = MethodHandles.insertArguments(mh, 0, scriptClass(lookup, name), fieldNames);
    return new ConstantCallSite(mh.asCollector(Object[].class, type.parameterCount()));
  }

  /**
   * Only the public Object fields of a script class can be read or written.
   */
  private static MethodHandle fieldMH(Object obj, String fieldName, boolean setter) {
    try {
      var lookup = MethodHandles.publicLookup();
      return setter? lookup.findSetter(obj.getClass(), fieldName, Object.class)
          : lookup.findGetter(obj.getClass(), fieldName, Object.class);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      throw new InterpreterException("no field " + fieldName + " in " + obj.getClass().getSimpleName());
    }
  }

  public static Object getField(Object obj, String fieldName) throws Throwable {
    return fieldMH(obj, fieldName, false).invoke(obj);
  }

  public static Object setField(Object obj, String fieldName, Object value) throws Throwable {
    fieldMH(obj, fieldName, true).invoke(obj, value);
    return value;
  }

  /**
   * The constructor leaves every field undefined; the named ones then get their values in order.
   */
  public static Object newInstance(Class<?> type, String[] fieldNames, Object[] values) throws Throwable {
    var obj = type.getConstructor().newInstance();
    for (int i = 0; i < fieldNames.length; i++) {
      setField(obj, fieldNames[i], values[i]);
    }
    return obj;
  }

  /**
   * Unboxes, negates and reboxes; Integer.MIN_VALUE wraps to itself, and a null argument throws
   * NullPointerException on unboxing.
   */
  public static Integer minus(Integer i) {
    return -i;
  }

  public static Integer plus(Integer i) {
    return i;
  }

  @SuppressWarnings("boxing")
  public static Boolean not(Boolean b) {
    return !b;
  }

  public static Integer add(Integer i1, Integer i2) {
    return i1 + i2;
  }

  public static Integer sub(Integer i1, Integer i2) {
    return i1 - i2;
  }

  public static Integer mul(Integer i1, Integer i2) {
    return i1 * i2;
  }

  /**
   * Division truncates toward zero, so 7 / -2 gives -3, and a zero divisor throws
   * ArithmeticException.
   */
  public static Integer div(Integer i1, Integer i2) {
    return i1 / i2;
  }

  /**
   * The remainder takes the sign of the dividend, so -7 % 2 gives -1.
   */
  public static Integer mod(Integer i1, Integer i2) {
    return i1 % i2;
  }

  @SuppressWarnings("boxing")
  public static Boolean lt(Integer i1, Integer i2) {
    // The primitive result is autoboxed to Boolean.
    return i1 < i2;
  }

  @SuppressWarnings("boxing")
  public static Boolean le(Integer i1, Integer i2) {
    return i1 <= i2;
  }

  @SuppressWarnings("boxing")
  public static Boolean gt(Integer i1, Integer i2) {
    return i1 > i2;
  }

  @SuppressWarnings("boxing")
  public static Boolean ge(Integer i1, Integer i2) {
    return i1 >= i2;
  }

  /**
   * Compares with the first operand's equals, so two distinct Integer objects holding 1000 are
   * equal; the boxed Boolean is returned as Object, and a null first operand throws
   * NullPointerException.
   */
  public static Object eq(Object obj1, Object obj2) {
    return obj1.equals(obj2);
  }

  public static Object ne(Object obj1, Object obj2) {
    return !obj1.equals(obj2);
  }
}
