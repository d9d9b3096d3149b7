/*
 * Empty Serializable supertype; LoginUserEntity extends it to become Serializable.
 */
package me.velrenia.wankeyun.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable
{
}
