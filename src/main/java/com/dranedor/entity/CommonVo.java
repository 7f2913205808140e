/*
 * Holds one page of items with its page number, page size, page count and total.
 */
package com.dranedor.entity;

import java.io.Serializable;
import java.util.List;

public class CommonVo<T> implements Serializable {

    public List<T> list;
    public int pageNum;
    public int pageSize;
    public int totalPage;
    public String total;

}
