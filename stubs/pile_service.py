#!/usr/bin/env python3
# Stand-in for the pile service (Store.base_url .../pile/pile.svc/), which can't be had here: a small
# working replacement written from the app's calls. Users, jobs, diameters and assets come from
# pile_data.json beside it; pile records that the app adds are kept while it runs.
# Usage: python3 stubs/pile_service.py [port]   (listens on 127.0.0.1, port 8080 unless given)
# The app reaches it through the proxy setting, so calls are routed by the last segment of the path.
import json
import os
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "pile_data.json")) as f:
    DATA = json.load(f)
USERS = {u["UserName"]: u for u in DATA["users"]}
JOBS = DATA["jobs"]
PILES = []


def job_list(req, key):
    return JOBS.get(req.get("jobcode", ""), {}).get(key, [])


def userlogin(req):
    user = USERS.get(req.get("username"))
    if user is None or user["Password"] != req.get("password"):
        return [{"ReturnCode": "IN", "ReturnMsg": "Invalid user name or password"}]
    return [dict({k: user[k] for k in ("UserName", "FirstName", "LastName", "MobileNo")},
                 ReturnCode="SU", ReturnMsg="Login successful")]


def getusersjoblist(req):
    jobs = USERS.get(req.get("username"), {}).get("Jobs", [])
    return [{"JobCode": code, "ShortName": JOBS[code]["ShortName"]} for code in jobs]


def diamaster(req):
    return job_list(req, "diameters")


def getasset(req):
    return job_list(req, "assets")


def addpileinfo(req):
    job = JOBS.get(req.get("jobcode", ""))
    if job is None:
        return [{"ReturnCode": "EX", "ReturnMsg": "Job code not found"}]
    try:
        day = datetime.strptime(req.get("date", ""), "%Y-%m-%d")
    except ValueError:
        return [{"ReturnCode": "EX", "ReturnMsg": "Invalid date"}]
    key = (req["jobcode"], day, req.get("diaid", ""), req.get("assetcode", ""))
    if any((p["JobCode"], p["day"], p["DiaID"], p["AssetCode"]) == key for p in PILES):
        return [{"ReturnCode": "EX", "ReturnMsg": "Pile details already added for the job"}]
    dia = next((d for d in job["diameters"] if d["DiaID"] == key[2]), {"DiaDesc": "", "Depth": ""})
    PILES.append({"JobCode": key[0], "day": day, "DiaID": key[2], "AssetCode": key[3],
                  "JobDesc": key[0] + " - " + job["ShortName"], "DiaDesc": dia["DiaDesc"],
                  "NoofUnits": req.get("noofunits", ""), "Remarks": req.get("remarks", ""),
                  "CreatedBy": req.get("username", ""), "DateAdded": day.strftime("%d/%m/%Y"),
                  "ActualDepth": req.get("actualdepth", ""), "PlannedDepth": dia["Depth"]})
    return [{"ReturnCode": "SU", "ReturnMsg": "Pile details added"}]


def getpileinfo(req):
    def bound(name, default):
        return datetime.strptime(req[name], "%m/%d/%Y") if req.get(name) else default
    try:
        start, end = bound("datefrom", datetime.min), bound("dateto", datetime.max)
    except ValueError:
        return [{"ReturnCode": "EX", "ReturnMsg": "Invalid date"}]
    found = [dict({k: v for k, v in p.items() if k != "day"}, ReturnCode="SU", ReturnMsg="")
             for p in PILES
             if start <= p["day"] <= end
             and all(not req.get(f) or req[f] == p[k]
                     for f, k in (("jobcode", "JobCode"), ("diaid", "DiaID"), ("createdby", "CreatedBy")))]
    return found or [{"ReturnCode": "NF", "ReturnMsg": "No pile details found"}]


CALLS = {f.__name__: f for f in (userlogin, getusersjoblist, diamaster, getasset, addpileinfo, getpileinfo)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        call = urlsplit(self.path).path.rstrip("/").rsplit("/", 1)[-1]
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if call not in CALLS:
            self.send_error(404)
            return
        answer = json.dumps({call + "Result": CALLS[call](json.loads(body or b"{}"))}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("pile service stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
