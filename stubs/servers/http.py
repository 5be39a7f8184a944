import sys, time
time.sleep(100000)
