package com.jaltatec.util;

/** The Ab* name of ToastUtil: the same shared toast. */
public class AbToastUtil extends ToastUtil {
}
