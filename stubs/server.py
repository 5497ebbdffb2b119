#!/usr/bin/env python3
"""Stand-in for the main server and each society's admin API, on this machine.

python3 stubs/server.py [port]   (port 8085 unless given)

Serves the lists in data.json beside it and the images in img/ under /main_api/, and each society's
admin API under /society/<id>/admin_api/. Codes it makes are printed, as the SMS, call or email
would carry them.
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
OTPS = {}  # (society id, admin id) -> the code last sent
WAYS = {"0": "SMS", "1": "call", "2": "email"}


def find(kind, **match):
    return [row for row in DATA[kind] if all(v in ("0", None) or row[k] == v for k, v in match.items())]


def fail(message):
    return {"status": "201", "message": message}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(url.query)
        form.update(parse_qs(self.rfile.read(length).decode()))
        q = {k: v[0] for k, v in form.items()}
        parts = url.path.strip("/").split("/")
        if parts[:2] == ["main_api", "img"] and len(parts) == 3:
            path = os.path.join(HERE, "img", os.path.basename(parts[2]))
            if os.path.isfile(path):
                with open(path, "rb") as image:
                    return self.reply(image.read(), "image/png")
        elif len(parts) == 2 and parts[0] == "main_api":
            answer = self.main_api(parts[1], q)
            if answer is not None:
                return self.reply(json.dumps(answer).encode(), "application/json")
        elif len(parts) == 4 and parts[0] == "society" and parts[2:] == ["admin_api", "login_controller"]:
            return self.reply(json.dumps(self.login(parts[1], q)).encode(), "application/json")
        self.send_error(404)

    def reply(self, body, kind):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def society_json(self, society):
        host = "http://" + self.headers["Host"]
        return {"society_id": society["id"], "society_name": society["name"], "society_address": society["address"],
                "base_url": f"{host}/society/{society['id']}/", "api_key": society["api_key"],
                "back_banner": f"{host}/main_api/img/{society['banner']}"}

    def main_api(self, name, q):
        if name == "country_list":
            rows = DATA["countries"]
        elif name == "state_list":
            rows = find("states", country_id=q.get("country_id"))
        elif name == "city_list":
            rows = find("cities", state_id=q.get("state_id"))
        elif name == "society_list":
            cities = {c["id"] for c in find("cities", id=q.get("city_id"), state_id=q.get("state_id"))
                      if find("states", id=c["state_id"], country_id=q.get("country_id"))}
            societies = [self.society_json(s) for s in DATA["societies"] if s["city_id"] in cities]
            return {"status": "200", "message": "%d societies" % len(societies), "society": societies}
        else:
            return None
        return {"status": "200", "message": "", "list": [{"id": r["id"], "name": r["name"]} for r in rows]}

    def login(self, society_id, q):
        society = next((s for s in DATA["societies"] if s["id"] == society_id), None)
        if society is None or self.headers.get("key") != society["api_key"]:
            return fail("Invalid API key")
        who = q.get("mobile", "")
        admin = next((a for a in find("admins", society_id=society_id) if who in (a["mobile"], a["email"])), None)
        if admin is None:
            return fail("No admin of %s has the mobile number or email %s" % (society["name"], who))
        key = (society_id, admin["id"])
        if q.get("tag") == "send_otp_with_mail":
            if admin["password"] and q.get("password") != admin["password"]:
                return fail("Wrong password")
            flags = {"is_firebase": admin["firebase"], "is_voice_otp": admin["voice"], "is_email_otp": admin["email_otp"]}
            if admin["firebase"]:
                return dict(status="200", message="Verify your mobile number", **flags)
            way = WAYS.get(q.get("otp_type"), "SMS")
            code = "%06d" % secrets.randbelow(10 ** 6)
            OTPS[key] = code
            to = admin["email"] if way == "email" else q.get("country_code", "") + admin["mobile"]
            print(f"OTP by {way} to {to}: <#> Your sign-in code is {code}", flush=True)
            return dict(status="200", message="OTP sent by " + way, **flags)
        if q.get("tag") == "verify_otp":
            trusted = admin["firebase"] and q.get("is_firebase") == "true"
            if not trusted and (key not in OTPS or OTPS[key] != q.get("otp")):
                return fail("Wrong OTP")
            OTPS.pop(key, None)
            return {"status": "200", "message": "Signed in", "admin_id": admin["id"], "society_id": society_id,
                    "base_url": self.society_json(society)["base_url"], "language_id": society["language_id"],
                    "society_name": society["name"], "admin_mobile": admin["mobile"]}
        return fail("Unknown tag")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8085
    server = ThreadingHTTPServer(("localhost", port), Handler)
    print("Stand-in server on http://localhost:%d/" % port, flush=True)
    server.serve_forever()
