package net.garvolor.constant;

/** Marks the role admin controllers; the code reads no constants from it. */
public interface ACRoleNodeConst {
}
