/*
 * Adds no members to StubObject except its serialVersionUID.
 */
package com.jaltatec.service.security;

import com.core.xml.StubObject;

/**
 * 用户安全上下文：服务器SecurityObject返回的权限数据，按键保存在stubTable中
 */
public class SecurityContext extends StubObject {
    private static final long serialVersionUID = 1L;
}
