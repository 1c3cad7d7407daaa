/*
 * Empty base class that the static table-access helpers here extend.
 */
package com.telbetro.xueyi.modle.daos;

public class BaseDao {
}
