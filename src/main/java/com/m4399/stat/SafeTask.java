/*
 * Runs execute() from run(), printing any Throwable it throws rather than letting it escape the
 * calling thread.
 */
package com.m4399.stat;

/**
 * Safety Task used with BackgroundTasks
 */
public abstract class SafeTask implements Runnable{

    @Override
    public void run(){
        try{
            execute();
        }catch(Throwable e){
            if(e != null){
                e.printStackTrace();
            }
        }
    }

    public abstract void execute();
}
