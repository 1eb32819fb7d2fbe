/*
 * Callback shape that combines two arguments into one untyped result.
 */
package lib.base.framework.utils.function;

/**
 * 两个参数的回调
 */
public interface Combiner<A, B> {
    Object apply(A a, B b);
}
