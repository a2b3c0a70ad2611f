package com.hg.tv.manage;

/**
 * Cell of the account grid; NewsView only declares a list of it.
 */
public class OrderGridItem {
}
