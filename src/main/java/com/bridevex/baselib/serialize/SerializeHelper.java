/*
 * Turns an object into bytes with Java's built-in object serialization and turns such bytes back
 * into an object. Each method wraps an in-memory byte stream in an object stream, and nested
 * finally blocks close the object stream before the byte stream. Null input is rejected with
 * IllegalArgumentException, and IOException or ClassNotFoundException from reading, writing or
 * closing is rethrown as SerializeException. The two methods share no state, so they can be called
 * in any order.
 */
package com.bridevex.baselib.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 序列化工具
 */
public class SerializeHelper
{
    /**
     * 序列化对象
     * 
     * @param obj 要序列化的对象
     * @return 序列化后的字节数组
     * @throws SerializeException 序列化过程中出错
     */
    public static byte[] serialize(Object obj)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("Null value");
        }
        byte[] buff = null;
        ByteArrayOutputStream byteArrayOPS = new ByteArrayOutputStream();
        ObjectOutputStream objOPS = null;
        try
        {
            // The ObjectOutputStream constructor already writes the stream header, so it can throw
            // before objOPS is assigned; the else branch further down still closes the byte stream
            // in that case.
            objOPS = new ObjectOutputStream(byteArrayOPS);
            objOPS.writeObject(obj);
            buff = byteArrayOPS.toByteArray();
        }
        catch (IOException e)
        {
            // Building this message calls obj's toString, so that method runs whenever writing
            // fails.
            throw new SerializeException("序列化对象：【" + obj + "】时出错！", e);
        }
        finally
        {
            if (objOPS != null)
            {
                try
                {
                    objOPS.close();
                }
                catch (IOException e)
                {
                    // An exception thrown here, inside finally, replaces any SerializeException
                    // already leaving the try block, so only the close failure reaches the caller.
                    throw new SerializeException("操作对象：【" + obj + "】时关闭objOPS出错！", e);
                }
                finally
                {
                    if (byteArrayOPS != null)
                    {
                        try
                        {
                            byteArrayOPS.close();
                        }
                        catch (IOException e)
                        {
                            // This close runs from the inner finally, so the byte stream is closed
                            // even when closing objOPS threw.
                            throw new SerializeException("操作对象：【" + obj + "】时关闭byteArrayOPS出错！", e);
                        }
                    }
                }
            }
            else
            {
                if (byteArrayOPS != null)
                {
                    try
                    {
                        byteArrayOPS.close();
                    }
                    catch (IOException e)
                    {
                        throw new SerializeException("操作对象：【" + obj + "】时关闭byteArrayOPS出错！", e);
                    }
                }
            }
        }

        return buff == null ? new byte[0] : buff;
    }

    /**
     * 反序列化对象
     * 
     * @param buff 序列化后的字节数组
     * @return 反序列化出的对象
     * @throws SerializeException 反序列化过程中出错 
     */
    public static Object deserialize(byte[] buff)
    {
        // Only null is rejected here; an empty or malformed array gets through and fails inside
        // ObjectInputStream, surfacing as SerializeException.
        if (buff == null)
        {
            throw new IllegalArgumentException("Null values");
        }
        Object obj = null;
        ByteArrayInputStream byteArrayIPS = new ByteArrayInputStream(buff);
        ObjectInputStream objIPS = null;

        try
        {
            objIPS = new ObjectInputStream(byteArrayIPS);
            // readObject rebuilds the whole object graph, so every class in it must be loadable
            // here, or ClassNotFoundException reaches the catch further down.
            obj = objIPS.readObject();
        }
        catch (StreamCorruptedException e)
        {
            // obj is still null at this point because readObject did not complete, so the message
            // shows null rather than the object.
            throw new SerializeException("反序列化对象：【" + obj + "】时出错！", e);
        }
        catch (IOException e)
        {
            throw new SerializeException("反序列化对象：【" + obj + "】时出错！", e);
        }
        catch (ClassNotFoundException e)
        {
            throw new SerializeException("反序列化过程读取对象：【" + obj + "】时出错！", e);
        }
        finally
        {
            if (objIPS != null)
            {
                try
                {
                    objIPS.close();
                }
                catch (IOException e)
                {
                    throw new SerializeException("操作对象：【" + obj + "】时关闭objIPS出错！", e);
                }
                finally
                {
                    if (byteArrayIPS != null)
                    {
                        try
                        {
                            byteArrayIPS.close();
                        }
                        catch (IOException e)
                        {
                            throw new SerializeException("操作对象：【" + obj + "】时关闭byteArrayIPS出错！", e);
                        }
                    }
                }
            }
            else
            {
                if (byteArrayIPS != null)
                {
                    try
                    {
                        byteArrayIPS.close();
                    }
                    catch (IOException e)
                    {
                        throw new SerializeException("操作对象：【" + obj + "】时关闭byteArrayIPS出错！", e);
                    }
                }
            }
        }
        return obj;
    }

}
