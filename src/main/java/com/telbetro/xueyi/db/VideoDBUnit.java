/*
 * Plain holder for one videounit row, filled by VideoDBManager.query and inserted by add. Its
 * fields are public and never checked.
 */
package com.telbetro.xueyi.db;

public class VideoDBUnit {
  public int account_id;
  public String first_image;
  public String title;
  public String author;
  public String size;

  public VideoDBUnit(){

  }
  public VideoDBUnit(String title, String first_image, String author, String size, int account_id){
    this.account_id = account_id;
    this.title = title;
    this.author = author;
    this.first_image = first_image;
    this.size = size;
  }
}
