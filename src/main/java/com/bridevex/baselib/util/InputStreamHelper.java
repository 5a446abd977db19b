package com.bridevex.baselib.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link InputStream} 操作帮助类<br>
 * 此类目前主要用于做 {@link InputStream} 的常用工具方法的封装，防止在应用中一些常用的 io 操作方法
 */

public class InputStreamHelper {

  /**
   * 读取 {@code lenCertain} 个字节的输入流<br>
   * 其中,<br>
   * 不支持超时设置<br>
   * 针对的 {@link InputStream} 的 {@link InputStream#available()} 方法一般是可以使用,但 {@link InputStream#read()} 后,
   * {@link InputStream#available()} 并不代表接下来可以读取 available 个字节;<br>
   * 针对输入流长度超过输入缓冲区的实现,增加了一次性读取与循环读取的支持<br>
   * 与其他相关读取 io 操作一样,不建议进行如下赋值:<br>
   * {@code inputStream =} 或多线程并发操作打开的输入流<br>
   * {@code inputStream} 的关闭采用调用此方法的使用者
   *
   * @param inputStream 待读取的输入流
   * @param lenCertain 读取长度
   *
   * @return 读取到的 {@code byte} 数组
   *
   * @throws NullPointerException 如果输入流为空
   * @throws IOException 读取输入流错误
   *           <ul>
   *           <li>{@link LenOutOfRangeException} 输入流剩余字节长度,小于 {@code lenCertain}</li>
   *           </ul>
   */
  public static byte[] readCertainLen(InputStream inputStream, int lenCertain) throws IOException {
    if (inputStream == null) {
      throw new NullPointerException("the param {@code inputStream} is necessary");
    }

    if (lenCertain < 0) {
      throw new IllegalArgumentException("the param {@code lenCertain} must be greater than or equals zero");
    }

    // A lenCertain of 0 returns an empty array without reading.
    byte[] buffer = new byte[lenCertain];

    int remainLen = buffer.length;
    int remainOff = 0;

    int readLen = 0;
    // read may return fewer bytes than asked, so the loop keeps going until the buffer is full or
    // the stream ends.
    while (remainLen > 0) {
      readLen = inputStream.read(buffer, remainOff, remainLen);
      if (readLen == -1) {
        break;
      } else {
        remainOff += readLen;
        remainLen -= readLen;
      }
    }

    // The stream ended early. The bytes already consumed are not returned, and this exception is
    // an IOException, so callers catching IOException also catch it.
    if (remainLen > 0) {
      // throw out of range exception
      throw new LenOutOfRangeException("please make sure the buffer has at least " + lenCertain + " bytes before called this method, "
          + "{@code remainLen}=" + remainLen);
    }

    return buffer;
  }

  /**
   * 读取输入流的所有内容<br>
   *
   * @param inputStream 待读取的输入流
   *
   * @return 读取到的 {@code byte} 数组
   *
   * @throws NullPointerException 如果输入流为空
   * @throws IOException 读取输入流错误
   */
  public static byte[] readToEnd(InputStream inputStream) throws IOException {
    if (inputStream == null) {
      throw new NullPointerException("the param {@code inputStream} is necessary");
    }

    byte[] result = new byte[0];

    byte[] buffer = new byte[4096];
    int readLen = -1;
    // An empty stream returns a zero-length array. Each chunk reallocates and copies everything
    // read so far.
    while ((readLen = inputStream.read(buffer)) != -1) {
      byte[] tempArr = new byte[result.length + readLen];

      System.arraycopy(result, 0, tempArr, 0, result.length);
      System.arraycopy(buffer, 0, tempArr, result.length, readLen);

      result = tempArr;
    }

    return result;
  }

  /**
   * 输入流长度异常<br>
   */
  public static class LenOutOfRangeException extends IOException {

    private static final long serialVersionUID = -7356897252546863048L;

    public LenOutOfRangeException() {
      super();
    }

    public LenOutOfRangeException(String detailMessage) {
      super(detailMessage);
    }

  }

}
