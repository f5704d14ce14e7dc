package com.pririvex.bean;

/**
 * Has no fields or methods, so instances carry no state.
 */
public class AgentmeBean {
}
