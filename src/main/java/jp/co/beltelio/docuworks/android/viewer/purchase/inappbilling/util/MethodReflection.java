package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util;

import java.lang.reflect.Method;

/**
 * [Google Payment 対応]メソッド名と引数を指定して、対象オブジェクトのpublicメソッドを呼び出します.
 */
public class MethodReflection {

    private String mMethodName;

    private Object mTarget;

    private Object[] mArgs;

    private Object mReturnValue;

    /**
     * @param methodName メソッド名
     * @param target 対象オブジェクト
     * @param args 引数(nullは引数なし)
     */
    public MethodReflection(String methodName, Object target, Object[] args) {
        mMethodName = methodName;
        mTarget = target;
        mArgs = args;
    }

    /**
     * 名前と引数の数が一致するメソッドを呼び出し、戻り値を保持します.
     */
    public void doMethod() {
        int count = mArgs == null ? 0 : mArgs.length;
        for (Method method : mTarget.getClass().getMethods()) {
            if (method.getName().equals(mMethodName) && method.getParameterTypes().length == count) {
                try {
                    mReturnValue = method.invoke(mTarget, mArgs);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        throw new IllegalArgumentException(mMethodName);
    }

    /**
     * @return 呼び出したメソッドの戻り値
     */
    public Object getReturnValue() {
        return mReturnValue;
    }
}
