package com.dorrevio.structure;

public class NullAble<T>  implements INullAble {
    private T value;
    /**
     * The no-argument constructor leaves this true, meaning "no value".
     */
    private boolean isnull = true;

    public NullAble() {
    }

    public NullAble(T _value) {
        value = _value;
        // Only this constructor marks the holder as having a value, even when the value is null.
        isnull = false;
    }

    public T getValue() {
        return value;
    }

    /**
     * 是否为空
     */
    public boolean isNull() {
        return isnull;
    }

    @Override
    public String toString() {
        // Returns a null reference, not the text "null", when empty or holding null.
        return isNull() || value == null ? null : value.toString();
    }

    @Override
    public Object getNullAbleValue() {
        return isNull()?null:getValue();
    }
}
