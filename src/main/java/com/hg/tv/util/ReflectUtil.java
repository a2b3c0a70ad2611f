/*
 * Reads object members through reflection, mainly to inspect them. invoke calls a declared method
 * chosen by the runtime classes of its arguments. field returns the value of the first declared
 * field that matches a type, a name, or both. fields renders each declared field of an object as
 * an aligned "name = [value]" text block. Only members declared on that one class are searched, so
 * inherited ones are not seen. Reflection errors are printed and replaced by a fallback result.
 */
package com.hg.tv.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReflectUtil {


    /**
     * When cls is null, obj's class is used. Parameter types come from the arguments' runtime
     * classes, so a method declared with int or Object is not found when it is passed an Integer
     * or a String. No setAccessible is called, so an inaccessible method also fails. Any failure,
     * or a null argument array, returns "" instead of the method's result.
     */
    public static Object invoke(Class<?> cls,Object obj, String methodName,Object... argsObjs) {
        if (cls == null && obj != null) {

            cls = obj.getClass();
        }
        if (argsObjs != null) {
            Class[] args = new Class[argsObjs.length];
            for (int i = 0; i < argsObjs.length; i++) {
                if (argsObjs[i] == null) {
                    args[i] = null;
                } else {
                    args[i] = argsObjs[i].getClass();
                }

            }
            try {
                return cls.getDeclaredMethod(methodName, args).invoke(obj, argsObjs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * A null returnType or fieldName matches any field, and names are compared ignoring case. The
     * first match in getDeclaredFields order is returned, for example the first int field for
     * field(null, obj, int.class, null). Returns null when nothing matches or on error. obj may be
     * null for a static field.
     */
    public static Object field(Class<?> cls,Object obj,Class<?> returnType,String fieldName){
        if (cls == null && obj != null) {
            cls = obj.getClass();
        }
        Field[] fields = cls.getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                boolean checkReturnType = returnType == null ? true : field.getType().equals(returnType);
                boolean checkFieldName = fieldName == null ? true : field.getName().equalsIgnoreCase(fieldName);
                if (checkReturnType && checkFieldName) {
                    return field.get(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取字段
     * @param cls 对象类型
     * @param obj 对象
     * @param isShowFullName 是否显示权限信息
     * @param isShowStatic 是否显示static属性的字段
     */
    public static String fields(Class<?> cls, Object obj, boolean isShowFullName, boolean isShowStatic) {
        if (cls == null && obj != null) {
            obj.getClass();
        }

        StringBuilder sb = new StringBuilder();
        // The class name and fields come from obj's runtime class, so obj must be non-null or a
        // NullPointerException is thrown here.
        sb.append("//------").append(obj.getClass().getName()).append("--------\n");
        Field[] fields = obj.getClass().getDeclaredFields();

        // This first pass finds the widest visible label so the values line up. For labels "id"
        // and "name" the width is 4, and the loop below adds 3 spaces after "id" and 1 after
        // "name". It always adds at least one space because of the <=.
        int maxTextLength = 0;
        for(Field f : fields){
            String modifiers = Modifier.toString(f.getModifiers());
            String fieldText = (isShowFullName?modifiers+" ":"")
                    + f.getName();
            // A static field is detected by "static" in the modifier text, and it is skipped in
            // both passes when isShowStatic is false.
            if(!isShowStatic && modifiers.contains("static")){
                //不显示
            }else{
                maxTextLength = maxTextLength<fieldText.length()?fieldText.length():maxTextLength;
            }

        }

        for (Field field : fields) {
            field.setAccessible(true);
            String modifiers = Modifier.toString(field.getModifiers());
            String fieldText = (isShowFullName?Modifier.toString(field.getModifiers())+" ":"")
                    + field.getName();
            if(!isShowStatic && modifiers.contains("static")){
                //不显示
            }else{
                sb.append("\t").append(fieldText);
                for(int i=fieldText.length();i<=maxTextLength;i++){
                    sb.append(" ");
                }
                sb.append("\t").append(" = [");
                try {
                    // Primitives are read with their typed getters. A Date is formatted to
                    // milliseconds, and a null Date leaves the brackets empty. Other values go
                    // through append(Object), which prints "null" for null.
                    if (field.getType().equals(boolean.class)) {
                        boolean value = field.getBoolean(obj);
                        sb.append(value);
                    } else if (field.getType().equals(int.class)) {
                        int value = field.getInt(obj);
                        sb.append(value);
                    } else if (field.getType().equals(short.class)) {
                        short value = field.getShort(obj);
                        sb.append(value);
                    } else if (field.getType().equals(long.class)) {
                        long value = field.getLong(obj);
                        sb.append(value);
                    } else if (field.getType().equals(float.class)) {
                        float value = field.getFloat(obj);
                        sb.append(value);
                    } else if (field.getType().equals(double.class)) {
                        double value = field.getDouble(obj);
                        sb.append(value);
                    } else if (field.getType().equals(char.class)) {
                        char value = field.getChar(obj);
                        sb.append(value);
                    } else if (field.getType().equals(byte.class)) {
                        byte value = field.getByte(obj);
                        sb.append(value);
                    } else if (field.getType().equals(Date.class)) {
                        Date value = (Date) field.get(obj);
                        if(value!=null){
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            sb.append(df.format(value));
                        }

                    } else {
                        Object value = field.get(obj);
                        sb.append(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("]\n");
            }

        }
        sb.append("//--------------------------------------");
        return sb.toString();
    }

    /**
     * Shortcut that shows bare field names and hides static fields.
     */
    public static String fields(Object obj) {
        return fields(null, obj, false,false);
    }

}
